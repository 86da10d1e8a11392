package alert

import android.app.Activity
import android.content.DialogInterface
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.summitbroadband.tv.platform.R

/**
 * An alert that reports an error: its [errorType] gives the user's message unless one is set, and
 * [showError] tells the screen's [OnErrorListener] the type once the alert is gone. The text the
 * builder was made with is a diagnostic for the log, not for the user.
 */
open class ErrorAlert(val errorType: ErrorType) : AlertModel() {

    /** Told the error type once the user has closed the error alert. */
    interface OnErrorListener {
        fun onError(type: ErrorType) {}
    }

    /** Told when the user cancels the error alert. */
    interface CancelCallback {
        fun onCancel() {}
    }

    /** Told which of the error alert's buttons the user chose: Retry or Cancel. */
    interface Listener : CancelCallback {
        fun onRetry() {}
    }

    /** The same listener under the names some screens use. */
    interface Callback : Listener

    interface Callbacks : Listener

    interface ErrorListener : OnErrorListener, Listener

    /** Told the error type of an error alert that asks for an action. */
    interface OnErrorActionListener {
        fun onErrorAction(errorType: ErrorType)
    }

    /** Handles the diagnostic message when the alert goes away. */
    fun interface MessageHandler {
        fun handle(message: String?)
    }

    /** The diagnostic text: where and why the error happened. */
    var details: String? = null
    var errorCode: String? = null
    var diagnosticCode: String? = null
    var cause: Throwable? = null
    /** What the alert leads to once closed ("NONE": nothing further). */
    var actionType: String? = null
    var handler: MessageHandler = MessageHandler { text ->
        Logger2.getInstance().info(TAG, "error alert closed: {}", text)
    }

    /** Shows the alert over [activity]; once it is gone [listener] is told the error type. */
    fun showError(activity: Activity, listener: OnErrorListener?) {
        Logger2.getInstance().error(TAG, "{}: {} (code {})", errorType, details, errorCode ?: diagnosticCode)
        val previous = dismissListener
        dismissListener = DialogInterface.OnDismissListener { dialog ->
            previous?.onDismiss(dialog)
            listener?.onError(errorType)
        }
        show(activity)
    }

    /** Builds an [ErrorAlert]. */
    open class ErrorAlertBuilder() : AlertBuilder() {
        var errorType: ErrorType = ErrorType.DATA_ERROR
        private var detailsText: String? = null
        var errorCode: String? = null
        var diagnosticCode: String? = null
        var cause: Throwable? = null
        var bodyRes: Int = 0
        var bodyText: String? = null
        /** What the alert leads to once closed ("NONE": nothing further). */
        var actionType: String? = null

        constructor(errorType: ErrorType) : this() {
            this.errorType = errorType
        }

        /** [details] is the diagnostic text for the log. */
        constructor(details: String?) : this() {
            this.detailsText = details
        }

        constructor(throwable: Throwable) : this() {
            this.cause = throwable
            this.detailsText = throwable.toString()
            this.errorType = if (throwable is java.io.IOException) ErrorType.NETWORK_ERROR else ErrorType.SERVER_ERROR
        }

        private var retryListener: Listener? = null

        /** A Retry/Cancel listener gets those two buttons; other callbacks are button callbacks. */
        override fun setListener(callback: Any?) {
            if (callback is Listener) {
                retryListener = callback
                listener = null
            } else {
                retryListener = null
                super.setListener(callback)
            }
        }

        fun setRetryAction(callback: Listener?) = setListener(callback)

        /** Called back on retry or cancel; the same as [setRetryAction]. */
        fun setOnRetry(callback: Listener?) = setRetryAction(callback)

        /** Runs the action when the user confirms the alert. */
        fun setAction(action: rx.functions.Action0?) {
            this.action = action
            setListener(action?.let { Runnable { it.call() } })
        }

        private var cancelCallback: CancelCallback? = null

        /** Told when the user cancels the alert. */
        fun setCancelListener(callback: CancelCallback?) {
            cancelCallback = callback
        }

        override fun setErrorCode(code: Any?) {
            errorCode = code?.toString()
        }

        fun setDiagnosticCode(code: Any?) {
            diagnosticCode = code?.toString()
        }

        /** The diagnostic text for the log. */
        fun setDetails(text: String?) {
            detailsText = text
        }

        /** Fills in the default texts before the alert is shown; see [applyDefaults]. */
        fun prepare() = applyDefaults()

        /** The texts every error alert falls back to: its type's message and an OK button. */
        fun applyDefaults() {
            if (titleRes == 0 && titleResId == 0 && title == null) titleRes = R.string.error_alert_title
            if (positiveButtonRes == 0 && positiveButtonId == 0 && buttonResId == 0 && retryListener == null) positiveButtonRes = R.string.ok
        }

        override fun createModel(): AlertModel = ErrorAlert(errorType)

        override fun build(): ErrorAlert {
            applyDefaults()
            val alert = super.build() as ErrorAlert
            alert.details = detailsText
            alert.errorCode = errorCode
            alert.diagnosticCode = diagnosticCode
            alert.cause = cause
            alert.actionType = actionType
            if (alert.footer == null) alert.footer = errorCode ?: diagnosticCode
            if (alert.message == null && bodyText != null) alert.message = bodyText
            if (alert.message == null && alert.messageRes == 0) {
                alert.messageRes = if (bodyRes > 0) bodyRes else errorType.messageRes
            }
            cancelCallback?.let { cancel ->
                alert.cancelListener = DialogInterface.OnCancelListener { cancel.onCancel() }
            }
            retryListener?.let { retry ->
                if (positiveButtonRes == 0 && positiveButtonId == 0 && buttonResId == 0) alert.positiveButtonRes = R.string.retry
                if (alert.negativeButtonRes == 0) alert.negativeButtonRes = R.string.cancel
                alert.buttonCallback = object : AlertModel.ButtonCallback {
                    override fun onButton(buttonId: Int) {
                        if (buttonId == DialogInterface.BUTTON_POSITIVE) retry.onRetry() else retry.onCancel()
                    }
                }
                alert.cancelListener = DialogInterface.OnCancelListener { retry.onCancel() }
            }
            return alert
        }
    }

    /** The same builder under its shorter name. */
    open class Builder() : ErrorAlertBuilder() {
        constructor(errorType: ErrorType) : this() {
            this.errorType = errorType
        }

        constructor(details: String?) : this() {
            setDetails(details)
        }
    }

    companion object {
        const val TAG = "ErrorAlert"
    }
}
