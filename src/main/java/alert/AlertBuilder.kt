package alert

import android.content.Context
import android.content.DialogInterface

/**
 * Collects what an alert shows and does, then [show] builds the [AlertModel] and hands it to the
 * resumed screen.
 */
open class AlertBuilder {
    /** The title: its text, or a string resource id. */
    @JvmField var title: Any? = null
    @JvmField var titleId: Int = 0
    @JvmField var titleResId: Int = 0
    @JvmField var titleRes: Int = 0
    @JvmField var message: String? = null
    @JvmField var messageId: Int = 0
    @JvmField var messageRes: Int = 0
    @JvmField var iconResId: Int = 0
    @JvmField var positiveButtonId: Int = 0
    @JvmField var positiveButtonRes: Int = 0
    @JvmField var negativeButtonId: Int = 0
    @JvmField var neutralButtonId: Int = 0
    @JvmField var buttonResId: Int = 0
    @JvmField var cancelable: Boolean = true
    /** The code of the alert (such as "MED-29"), shown under the message when no footer is set. */
    @JvmField var alertCode: String? = null
    /** The confirming button's text, under the name the tile screens use. */
    @JvmField var positiveButtonResId: Int = 0
    /** Run when the user confirms, when no other button callback is set (any kind [setListener] takes, or an AppDialog.OnResultListener). */
    @JvmField var onPositiveClick: Any? = null
    @JvmField var closeAppOnDismiss: Boolean = false
    @JvmField var closeOnDismiss: Boolean = false
    @JvmField var context: Context? = null

    fun setContext(context: Context?) {
        this.context = context
    }
    /** The button callback, of any kind [setListener] takes. */
    @JvmField var listener: Any? = null

    /** The title under another name. */
    var titleText: String?
        get() = title as? String
        set(value) {
            title = value
        }

    /** Other names of the texts and buttons above. */
    @JvmField var messageResId: Int = 0
    @JvmField var positiveButton: Int = 0
    @JvmField var cancelTextRes: Int = 0

    /** What the alert is about, for the log: an action name or object, the error event, a tag and details. */
    var action: Any? = null
    @JvmField var errorEvent: Any? = null
    @JvmField var tag: String? = null
    @JvmField var detail: Any? = null
    private var sourceName: String? = null

    /** A line shown under the message, like a diagnostic code. */
    @JvmField var diagnosticFooter: Any? = null

    fun setSource(source: String?) {
        sourceName = source
    }
    var onDismissListener: DialogInterface.OnDismissListener? = null

    /** Run once the alert has gone away. */
    var onDismiss: (() -> Unit)? = null
    /** Runs when the alert goes away: a `() -> Unit`, a DialogInterface.OnDismissListener or a Runnable. */
    var dismissHandler: Any? = null

    fun setNotCancelable() {
        cancelable = false
    }

    fun setDismissible() {
        cancelable = true
    }

    /** The text of the confirming (positive) button, under the name some callers set. */
    var confirmTextRes: Int
        get() = positiveButtonRes
        set(value) {
            positiveButtonRes = value
        }

    /** Shows the cancel (negative) button; without a text of its own it reads "Cancel". */
    var showCancel: Boolean
        get() = cancelTextRes > 0 || negativeButtonId > 0
        set(value) {
            if (value && cancelTextRes <= 0 && negativeButtonId <= 0) cancelTextRes = android.R.string.cancel
            if (!value) {
                cancelTextRes = 0
                negativeButtonId = 0
            }
        }

    /** The button callback, under the name some callers set; any kind [setListener] takes. */
    @JvmField var callback: Any? = null

    /** The button callback, under the name the recording details screen sets it by. */
    @JvmField var actionListener: Any? = null

    /** Told when the positive button is pressed (any kind [setListener] takes); other buttons do not reach it. */
    @JvmField var positiveCallback: Any? = null

    /** The texts of the positive and negative buttons, under the names some screens set them by. */
    @JvmField var positiveRes: Int = 0
    @JvmField var positiveLabelRes: Int = 0
    @JvmField var negativeRes: Int = 0

    /** Told when the user cancels the alert (back, or a touch outside it). */
    @JvmField var cancelListener: DialogInterface.OnCancelListener? = null

    /** The activity [show] uses when it is given none. */
    @JvmField var ownerActivity: android.app.Activity? = null

    fun setOwnerActivity(activity: android.app.Activity?) {
        ownerActivity = activity
    }

    /** The button callback under the name some callers set; any kind [setListener] takes. */
    var clickListener: Any?
        get() = listener
        set(value) = setListener(value)

    /** Takes any of the button callback kinds the callers use. */
    /** The error code shown at the foot of the alert. */
    open fun setErrorCode(code: Any?) {
        diagnosticFooter = code
    }

    open fun setListener(callback: Any?) {
        listener = toButtonCallback(callback)
    }

    fun setCallback(callback: Any?) = setListener(callback)

    fun setCallbacks(callback: Any?) = setListener(callback)

    /** The alert itself; subclasses make their own kind. */
    protected open fun createModel(): AlertModel = AlertModel()

    open fun build(): AlertModel {
        val model = createModel()
        val t = title
        model.title = if (t is Int) null else t?.toString()
        model.titleRes = firstNonZero(titleRes, titleResId, titleId, (title as? Int) ?: 0)
        model.message = message
        model.messageRes = firstNonZero(messageRes, messageId, messageResId)
        model.iconRes = iconResId
        model.positiveButtonRes = firstNonZero(positiveButtonRes, positiveButtonId, buttonResId, positiveButton, positiveButtonResId, positiveRes, positiveLabelRes)
        model.negativeButtonRes = firstNonZero(negativeButtonId, cancelTextRes, negativeRes)
        model.footer = (diagnosticFooter ?: alertCode)?.toString()
        model.screenName = listOfNotNull(sourceName, tag, action as? String).joinToString("/").ifEmpty { model.screenName }
        if (errorEvent != null || detail != null) {
            com.symerex.client.connect.core.log.Logger.getInstance().info("Alert", "alert {} event {} detail {}", tag, errorEvent, detail)
        }
        model.neutralButtonRes = neutralButtonId
        model.cancelable = cancelable
        model.isCloseAppOnDismiss = closeAppOnDismiss || closeOnDismiss
        model.buttonCallback = toButtonCallback(listener ?: callback ?: actionListener ?: positiveOnly(positiveCallback) ?: onPositiveClick)
        cancelListener?.let { model.cancelListener = it }
        val dismissListener = onDismissListener
        val dismissAction = onDismiss
        val handler = dismissHandler
        if (dismissListener != null || dismissAction != null || handler != null) {
            model.dismissListener = DialogInterface.OnDismissListener { dialog ->
                dismissListener?.onDismiss(dialog)
                dismissAction?.invoke()
                when (handler) {
                    is Function0<*> -> handler.invoke()
                    is DialogInterface.OnDismissListener -> handler.onDismiss(dialog)
                    is Runnable -> handler.run()
                }
            }
        }
        return model
    }

    open fun show() {
        val owner = ownerActivity
        if (owner != null) build().show(owner) else build().show()
    }

    /** Shows the alert over [activity]; without one it goes to the resumed screen like [show]. */
    open fun show(activity: android.app.Activity?) {
        if (activity == null) show() else build().show(activity)
    }

    companion object {
        private fun firstNonZero(vararg values: Int): Int = values.firstOrNull { it > 0 } ?: 0

        /** [callback] for the positive button only; null without one. */
        private fun positiveOnly(callback: Any?): AlertModel.ButtonCallback? {
            val positive = toButtonCallback(callback) ?: return null
            return object : AlertModel.ButtonCallback {
                override fun onButton(buttonId: Int) {
                    if (buttonId == DialogInterface.BUTTON_POSITIVE) positive.onButton(buttonId)
                }
            }
        }

        /** Adapts the callers' button callback kinds to [AlertModel.ButtonCallback]. */
        @JvmStatic
        fun toButtonCallback(callback: Any?): AlertModel.ButtonCallback? = when (callback) {
            null -> null
            is AlertModel.ButtonCallback -> callback
            is AlertModel.OnClickListener -> object : AlertModel.ButtonCallback {
                override fun onButton(buttonId: Int) = callback.onClick(buttonId)
            }
            is AlertModel.AlertButtonListener -> object : AlertModel.ButtonCallback {
                override fun onButton(buttonId: Int) = callback.onButtonClicked(buttonId)
            }
            is AlertDialogs.OnButtonClickListener -> object : AlertModel.ButtonCallback {
                override fun onButton(buttonId: Int) = callback.onDialogButtonClicked(buttonId)
            }
            is DialogInterface.OnClickListener -> object : AlertModel.DialogButtonCallback {
                override var dialog: DialogInterface? = null
                override fun onButton(buttonId: Int) = callback.onClick(dialog, buttonId)
            }
            is dialogs.AppDialog.OnResultListener -> object : AlertModel.ButtonCallback {
                override fun onButton(buttonId: Int) = callback.onResultCode(
                    if (buttonId == DialogInterface.BUTTON_POSITIVE) dialogs.AppDialog.RESULT_OK else dialogs.AppDialog.RESULT_CANCELED)
            }
            // A plain action runs for the confirming button only.
            is Runnable -> object : AlertModel.ButtonCallback {
                override fun onButton(buttonId: Int) {
                    if (buttonId == DialogInterface.BUTTON_POSITIVE) callback.run()
                }
            }
            else -> throw IllegalArgumentException("not an alert button callback: ${callback.javaClass.name}")
        }
    }
}
