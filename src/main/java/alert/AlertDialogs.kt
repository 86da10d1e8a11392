package alert

import android.app.AlertDialog

/**
 * The dialog builder and listeners under the names other screens use.
 */
object AlertDialogs {

    /** Told when the dialog has gone away. */
    interface OnDismissListener {
        fun onDialogDismissed(dialog: AlertDialog)
    }

    /** Told which button was pressed. */
    interface OnButtonClickListener {
        fun onDialogButtonClicked(which: Int)
    }

    /** Told when the screen an action opened has been cleared away. */
    interface ActionListener {
        fun onCleared()
    }

    /** A plain dialog; its callback is told the button pressed (any button callback kind). */
    open class DialogConfigBuilder : AlertBuilderFactory.DialogConfigBuilder()
}
