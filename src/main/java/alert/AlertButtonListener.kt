/*
 * Handles a click on any alert button. When the model asks for it, the dialog is dismissed and the
 * shared AlertState is cleared first. Then the model's button callback, if one is set, gets a
 * normalised button id.
 */
package alert

import android.content.DialogInterface

internal class AlertButtonListener(
    private val alert: AlertModel,
    private val manager: AlertListenerRegistry,
    private val listener: AlertModel.ButtonCallback?
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (alert.isDismissOnButton) {
            dialog?.dismiss()
            AlertState.isShowing = false
            AlertState.currentAlert = null
        }
        if (listener != null) {
            // A DialogButtonCallback receives the dialog before onButton runs, so it can still act
            // on it.
            if (listener is AlertModel.DialogButtonCallback) {
                listener.dialog = dialog
            }
            // Any value other than the three button constants is reported as BUTTON_POSITIVE, so
            // onButton only ever sees positive, negative or neutral.
            val buttonId: Int = when (which) {
                DialogInterface.BUTTON_POSITIVE -> DialogInterface.BUTTON_POSITIVE
                DialogInterface.BUTTON_NEGATIVE -> DialogInterface.BUTTON_NEGATIVE
                DialogInterface.BUTTON_NEUTRAL -> DialogInterface.BUTTON_NEUTRAL
                else -> DialogInterface.BUTTON_POSITIVE
            }
            listener.onButton(buttonId)
        }
    }
}
