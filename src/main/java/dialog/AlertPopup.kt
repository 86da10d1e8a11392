package dialog

import alert.AlertBuilderFactory

/**
 * A question put to the user in a dialog: title and message by string resource, up to three
 * buttons, and a listener told which button was pressed.
 */
object AlertPopup {

    class Builder {
        /** The title, a string resource id. */
        @JvmField var title: Int = 0

        /** The message, a string resource id. */
        @JvmField var message: Int = 0

        @JvmField var cancelable: Boolean = true

        /** Told which button was pressed (any button callback kind the alert builders take). */
        @JvmField var resultListener: Any? = null

        private var positiveRes = 0
        private var neutralRes = -1
        private var negativeRes = -1

        /** The texts of the positive, neutral and negative buttons; -1 leaves one out. */
        fun setButtons(positiveRes: Int, neutralRes: Int, negativeRes: Int) {
            this.positiveRes = positiveRes
            this.neutralRes = neutralRes
            this.negativeRes = negativeRes
        }

        /** Shows the dialog over the resumed screen. */
        fun show() {
            val builder = AlertBuilderFactory.DialogConfigBuilder()
            builder.titleRes = title
            builder.messageRes = message
            builder.setButtons(positiveRes, neutralRes, negativeRes)
            builder.cancelable = cancelable
            builder.setListener(resultListener)
            builder.show()
        }
    }
}
