package alert

/**
 * An alert that only tells the user something.
 */
object MessageAlert {
    open class Builder : AlertBuilderFactory.DialogConfigBuilder() {
        /** Only the positive (OK) button. */
        fun singleButton() {
            negativeButtonId = 0
            neutralButtonId = 0
            showPositiveButton = true
        }
    }
}
