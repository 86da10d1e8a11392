package app.parentalcontrol

/**
 * The screen a [ParentalControlsUseCasePerformer] reports to while it checks, sets or switches
 * the parental PIN.
 */
interface ParentalControlsView {
    fun showLoading()
    fun hideLoading()

    /** The user could not be authenticated for the request. */
    fun showAuthenticationError()

    /** The new PIN was saved. */
    fun showPinPrompt()

    /** The PIN entered is not the profile's PIN. */
    fun showPinIncorrect()

    /** The PIN was accepted and the parental state may have changed. */
    fun refreshView()

    /** The current PIN was confirmed, so a new one may be chosen. */
    fun showPinChanged()

    fun showError(th: Throwable?)

    /** Clears the entered PIN. */
    fun reset() {}

    /** Parental controls have been turned on with the new PIN. */
    fun onPinEnabled() {}
}
