package alert

/**
 * An error alert with the generic error texts; [dismissible] lets the user cancel it.
 */
open class GenericErrorAlertBuilder : ErrorAlert.ErrorAlertBuilder() {
    @JvmField
    var dismissible: Boolean = true

    override fun build(): ErrorAlert {
        cancelable = dismissible
        return super.build()
    }
}
