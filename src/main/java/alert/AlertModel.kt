package alert

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import com.symerex.client.connect.core.log.Logger2

/**
 * An alert to show to the user: its texts, buttons and callbacks.
 *
 * [show] with no argument hands the alert to the [AlertManager], which passes it to the resumed
 * screen; the screen then calls [show] with itself, which queues the alert on the
 * [AlertListenerRegistry] to be shown as a [MobiAlertDialog], one at a time.
 */
open class AlertModel {

    /** Told which button was pressed: DialogInterface.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL. */
    interface ButtonCallback {
        fun onButton(buttonId: Int)
    }

    /** Told which button was pressed, under the name the recording dialogs use. */
    interface DialogButtonListener : AlertDialogs.OnButtonClickListener

    /** A button callback that is also given the dialog it was pressed in. */
    interface DialogButtonCallback : ButtonCallback {
        var dialog: DialogInterface?
    }

    /** Other names the callers use for a button callback. */
    interface OnClickListener {
        fun onClick(which: Int)
    }

    interface AlertButtonListener {
        fun onButtonClicked(whichButton: Int)
    }

    /** Told when the alert has gone away. */
    interface OnDismissListener {
        fun onDismiss()
    }

    var title: String? = null
    var titleRes: Int = 0
    var message: String? = null
    var messageRes: Int = 0
    var iconRes: Int = 0
    var positiveButtonRes: Int = 0
    var negativeButtonRes: Int = 0
    var neutralButtonRes: Int = 0
    var positiveButtonText: String? = null
    var negativeButtonText: String? = null
    var neutralButtonText: String? = null

    var buttonCallback: ButtonCallback? = null
    var showCallback: DialogInterface.OnShowListener? = null
    var dismissListener: DialogInterface.OnDismissListener? = null
    var cancelListener: DialogInterface.OnCancelListener? = null

    /** On TV the buttons scale up when focused. */
    var animateButtons: Boolean = true

    /** The button focused first on TV; 0 means the positive button. */
    var defaultButtonId: Int = 0

    /** The dialog while the alert is shown. */
    var dialog: DialogInterface? = null
    var isCloseAppOnDismiss: Boolean = false
    var isDismissOnButton: Boolean = true
    var cancelable: Boolean = true

    /** Closes the alert by itself once the network is back. */
    var closeOnConnect: Boolean = false

    /** Waits for a connection before it is shown. */
    var requiresNetwork: Boolean = false
    var screenName: String = "Alert"

    /** A line shown under the message, like a diagnostic code. */
    var footer: String? = null

    /** How the title is drawn (font style and size); null keeps the dialog's own. */
    var titleStyle: styles.TextStyle? = null

    fun resolveTitle(context: Context): String? =
        title ?: if (titleRes != 0) context.getString(titleRes) else null

    fun resolveMessage(context: Context): String? {
        val text = message ?: if (messageRes != 0) context.getString(messageRes) else null
        val extra = footer ?: return text
        return if (text == null) extra else "$text\n\n$extra"
    }

    /** Hands the alert to the resumed screen. */
    open fun show() {
        AlertManager.getInstance().post(this)
    }

    /** Shows the alert over the given activity, after any alert already showing. */
    open fun show(activity: Activity) {
        AlertListenerRegistry.getInstance().enqueue(activity, this)
    }

    override fun toString(): String =
        "${javaClass.simpleName}(title=$title, titleRes=$titleRes, message=$message, messageRes=$messageRes)"

    companion object {
        private const val TAG = "AlertModel"

        /** Called by the dialog as it goes away. */
        @JvmStatic
        fun onDismissed() {
            Logger2.getInstance().debug(TAG, "alert dismissed")
            AlertState.currentAlert = null
        }

        /** Closes the alert showing now and drops the waiting ones. */
        @JvmStatic
        fun dismissAll() {
            AlertListenerRegistry.getInstance().pendingAlerts.clear()
            AlertManager.getInstance().clearPending()
            AlertState.currentAlert?.let {
                if (it.isShowing) it.dismiss()
            }
            AlertState.currentAlert = null
            AlertState.isShowing = false
        }

        @JvmStatic
        fun reset() = dismissAll()

        @JvmStatic
        fun clear() = dismissAll()
    }
}
