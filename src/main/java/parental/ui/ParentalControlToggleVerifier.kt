package parental.ui

import alert.MessageAlert
import app.parentalcontrol.ParentalControlsView
import com.summitbroadband.tv.platform.R
import pinscreens.PinViewModel

/**
 * Checks the PINs typed on a [ParentalControlToggleFragment]: the right PIN turns parental controls
 * off when they are on and on when they are off, then the screen leaves (its loginListener); a
 * wrong one shows an alert and clears the PIN for another try.
 */
class ParentalControlToggleVerifier(private val fragment: ParentalControlToggleFragment) : ParentalControlsView {

    private var model: PinViewModel? = null

    /** Checks [pin] and switches the controls; a null or empty PIN counts as wrong. */
    fun toggle(pin: String?) {
        if (!fragment.isAdded) return
        if (pin.isNullOrEmpty()) {
            showPinIncorrect()
            return
        }
        val current = model ?: PinViewModel(fragment.requireActivity(), this).also { model = it }
        current.togglePin(pin) { fragment.loginListener?.run() }
    }

    override fun showLoading() {
        fragment.playbackHost?.showProgress()
    }

    override fun hideLoading() {
        fragment.playbackHost?.hideProgress()
    }

    override fun showAuthenticationError() {
        showAlert(R.string.pin_incorrect_title, R.string.pin_incorrect_message)
    }

    override fun showPinPrompt() {
    }

    override fun showPinIncorrect() {
        showAlert(R.string.pin_incorrect_title, R.string.pin_incorrect_message)
    }

    override fun refreshView() {
    }

    override fun showPinChanged() {
    }

    override fun showError(th: Throwable?) {
        showAlert(R.string.server_not_available_title, R.string.server_not_available_message)
    }

    private fun showAlert(titleRes: Int, messageRes: Int) {
        if (!fragment.isAdded) return
        val builder = MessageAlert.Builder()
        builder.titleResId = titleRes
        builder.messageResId = messageRes
        builder.cancelable = true
        builder.show(fragment.activity)
        if (fragment.view != null) {
            fragment.setupPinInput()
        }
    }
}
