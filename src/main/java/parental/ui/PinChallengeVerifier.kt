package parental.ui

import alert.MessageAlert
import app.parentalcontrol.ParentalControlsView
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.tv.settings.parental.TVParentalControlOverlay
import pinscreens.PinViewModel

/**
 * Checks the PINs typed on a [PinChallengeFragment] against the profile's parental PIN. The right
 * PIN lets the rated content play ([TVParentalControlOverlay.onPinVerified]) and closes the
 * challenge (its pinDismissListener); a wrong one shows an alert and clears the PIN for another
 * try.
 */
class PinChallengeVerifier(private val fragment: PinChallengeFragment) : ParentalControlsView {

    private var model: PinViewModel? = null

    /** Checks [pin]; a null or empty PIN counts as wrong. */
    fun verify(pin: String?) {
        if (!fragment.isAdded) return
        if (pin.isNullOrEmpty()) {
            showPinIncorrect()
            return
        }
        var current = model
        if (current == null) {
            current = PinViewModel(fragment.requireActivity(), this)
            model = current
        }
        current.verifyPin(pin)
    }

    /** Drops a check still running (the challenge is closing). */
    fun clear() {
        model?.clear()
        model = null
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

    /** The PIN was confirmed: the content is unlocked and the challenge closes. */
    override fun showPinChanged() {
        TVParentalControlOverlay.onPinVerified()
        fragment.pinDismissListener?.run()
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
