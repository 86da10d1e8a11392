package actions

import android.content.DialogInterface

/**
 * Runs when an alert goes away, chosen by [kind]. 26 is the confirmation of a profile removal:
 * closing it (by either button or Back) needs nothing further, since the removal itself is
 * started by the confirming button.
 */
class DismissHandler(@JvmField val kind: Int) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        when (kind) {
            26 -> Unit
            else -> throw IllegalStateException("no dismiss step $kind")
        }
    }
}
