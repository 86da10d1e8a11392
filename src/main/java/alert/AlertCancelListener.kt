/*
 * Passes a cancel of the dialog on to the model's cancel listener, and does nothing when none is
 * set.
 */
package alert

import android.content.DialogInterface

internal class AlertCancelListener(private val alert: AlertModel) : DialogInterface.OnCancelListener {
    override fun onCancel(di: DialogInterface?) {
        if (alert.cancelListener != null) {
            alert.cancelListener!!.onCancel(di)
        }
    }
}
