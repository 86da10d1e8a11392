package alert

import android.app.AlertDialog

/**
 * The dialog builder and listeners under the names some screens use.
 */
object AlertDialogFragment {

    /** Told when the location alert could not be shown. */
    interface OnShowFailedListener {
        fun onLocationAlertFailed()
    }

    /** Told with the dialog the user confirmed a market (DMA) switch in. */
    interface OnShowListener {
        fun onDmaSwitchConfirmed(dialog: AlertDialog)
    }

    /** Told which button was pressed. */
    interface OnButtonClickListener : AlertModel.AlertButtonListener

    open class Builder : AlertBuilderFactory.DialogConfigBuilder() {
        /** The message, already resolved to text. */
        var messageText: String?
            get() = message
            set(value) {
                message = value
            }

        // Told when the user cancels the dialog: [cancelListener] of [AlertBuilder], or [onCancel].
    }
}
