package alert

/**
 * The builders the code picks from by kind of alert.
 */
object AlertBuilderFactory {
    /** A plain dialog: message, buttons and whether it can be cancelled. */
    open class DialogConfigBuilder : AlertBuilder() {
        /** Shows the positive (OK) button even when no button text is set. */
        var showPositiveButton: Boolean = false

        /** Runs when the positive button is pressed. */
        var positiveAction: (() -> Unit)? = null

        /** Runs however the alert goes away. */
        var dismissAction: (() -> Unit)? = null

        /** Told when the negative button is pressed (any button callback kind). */
        var negativeCallback: Any? = null

        /** The positive button's listener, under the name some callers set it by. */
        var positiveListener: Any?
            get() = positiveCallback
            set(value) {
                positiveCallback = value
            }

        /** Told when the user cancels the dialog. */
        var onCancel: android.content.DialogInterface.OnCancelListener? = null

        /** How the title is drawn (font style and size); null keeps the dialog's own. */
        @JvmField var style: styles.TextStyle? = null

        /** Told when the OK button is pressed: any kind [positiveCallback] takes. */
        @JvmField var okListener: Any? = null

        /** Runs when the OK button is pressed: a Runnable or an rx Action0. */
        @JvmField var confirmAction: Any? = null

        /** Runs when the dialog is cancelled (back pressed): a Runnable or an rx Action0. */
        @JvmField var cancelAction: Any? = null

        /** The texts of the OK, neutral and negative buttons, as [setButtons]. */
        fun setOkButton(okRes: Int, neutralRes: Int, negativeRes: Int) = setButtons(okRes, neutralRes, negativeRes)

        /** The same as [prepare]. */
        fun configure() = prepare()

        /** The status code shown with the message (for example "NET-1001"), if any. */
        var statusCode: String? = null

        fun appStatusCode(code: String?) {
            statusCode = code
        }

        /** The texts of the positive, neutral and negative buttons; 0 or less leaves one out. */
        fun setButtons(positiveRes: Int, neutralRes: Int, negativeRes: Int) {
            positiveButtonRes = positiveRes
            neutralButtonId = maxOf(neutralRes, 0)
            negativeButtonId = maxOf(negativeRes, 0)
        }

        /** Fills in what the dialog falls back to: an OK button when no button is set. */
        fun prepare() {
            if (positiveButtonRes <= 0 && positiveButtonId <= 0 && buttonResId <= 0 && neutralButtonId <= 0 && negativeButtonId <= 0) {
                showPositiveButton = true
            }
        }

        override fun build(): AlertModel {
            if (positiveCallback == null) {
                positiveCallback = okListener ?: confirmAction?.let(::toRunnable)
            }
            val cancel = cancelAction
            if (cancel != null && onCancel == null) {
                val action = toRunnable(cancel)
                onCancel = android.content.DialogInterface.OnCancelListener { action.run() }
            }
            if (showPositiveButton && positiveButtonRes <= 0 && positiveButtonId <= 0 && buttonResId <= 0) {
                positiveButtonRes = android.R.string.ok
            }
            val code = statusCode
            if (code != null && message != null) {
                message = "$message ($code)"
            }
            if (positiveAction != null || positiveCallback != null || negativeCallback != null) {
                val own = AlertBuilder.toButtonCallback(listener ?: callback)
                val onPositive = positiveAction
                val positive = AlertBuilder.toButtonCallback(positiveCallback)
                val negative = AlertBuilder.toButtonCallback(negativeCallback)
                listener = object : AlertModel.ButtonCallback {
                    override fun onButton(buttonId: Int) {
                        when (buttonId) {
                            android.content.DialogInterface.BUTTON_POSITIVE -> {
                                onPositive?.invoke()
                                positive?.onButton(buttonId)
                            }
                            android.content.DialogInterface.BUTTON_NEGATIVE -> negative?.onButton(buttonId)
                        }
                        own?.onButton(buttonId)
                    }
                }
            }
            val dismiss = dismissAction
            if (dismiss != null) {
                val earlier = onDismiss
                onDismiss = {
                    earlier?.invoke()
                    dismiss()
                }
            }
            val model = super.build()
            onCancel?.let { model.cancelListener = it }
            style?.let { model.titleStyle = it }
            return model
        }

        private fun toRunnable(action: Any): Runnable = when (action) {
            is Runnable -> action
            is rx.functions.Action0 -> Runnable { action.call() }
            else -> throw IllegalArgumentException("not a dialog action: ${action.javaClass.name}")
        }
    }

    @JvmStatic
    fun dialog(): AlertBuilder = DialogConfigBuilder()

    @JvmStatic
    fun error(): ErrorAlert.ErrorAlertBuilder = ErrorAlert.ErrorAlertBuilder()

    /** An error alert about [error]: its type follows the error (network or server). */
    class ErrorAlertBuilder(error: Throwable) : ErrorAlert.ErrorAlertBuilder(error)
}
