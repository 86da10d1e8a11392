package alert

import androidx.fragment.app.Fragment

/**
 * A button callback of an alert; [kind] says what the press does to [target].
 */
class AlertClickHandler(@JvmField val target: Any?, @JvmField val kind: Int) : AlertModel.ButtonCallback {
    override fun onButton(buttonId: Int) {
        when (kind) {
            // A PIN confirmation that did not match: back to the first PIN entry to type it again.
            2 -> (target as Fragment).parentFragmentManager.popBackStack()
            else -> throw IllegalStateException("AlertClickHandler kind $kind is not handled")
        }
    }
}
