package pinscreens

import alert.MessageAlert
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.parentalcontrol.ParentalControlsView
import com.symerex.client.connect.core.parental.CustomPinEditTextView
import com.symerex.client.connect.tv.ProgressIndicator
import com.summitbroadband.tv.platform.R
import parental.ui.ParentalBaseFragment

/**
 * Base of the TV screens that ask for a parental PIN (verify the old one, create, confirm, set up
 * or reset one): a title, the PIN entry with its on-screen keypad, and a progress indicator while
 * the PIN request runs. The entered PIN goes to [pinListener].
 */
abstract class TvPinScreen : ParentalBaseFragment(), ParentalControlsView {

    lateinit var binding: PinScreenBinding

    /** The progress indicator of the screen (set once the view exists). */
    @JvmField
    var progress: ProgressIndicator? = null

    private var viewModel: PinViewModel? = null

    /** The title string of the screen. */
    protected abstract val titleRes: Int

    /** Who gets the entered PIN. */
    protected abstract val pinListener: CustomPinEditTextView.OnPinEnteredListener

    /** The PIN requests of this screen. */
    fun pinViewModel(): PinViewModel {
        var model = viewModel
        if (model == null) {
            model = PinViewModel(requireActivity(), this)
            viewModel = model
        }
        return model
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        binding = PinScreenBinding.inflate(inflater, container)
        progress = binding.progress
        return binding.root
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        binding.title.setText(titleRes)
        mPINEditText = binding.pin
        requirePinEditText().attachKeypad(view)
        requirePinEditText().setOnPinEnteredListener(pinListener)
        setupPinInput()
    }

    override fun onDestroyView() {
        viewModel?.clear()
        super.onDestroyView()
    }

    override fun showLoading() {
        progress?.show()
    }

    override fun hideLoading() {
        progress?.hide()
    }

    override fun showAuthenticationError() {
        showAlert(R.string.pin_incorrect_title, R.string.pin_incorrect_message)
    }

    override fun showPinPrompt() {
        setupPinInput()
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

    /** Shows an alert over the screen, then clears the PIN for another try. */
    protected fun showAlert(titleRes: Int, messageRes: Int) {
        val builder = MessageAlert.Builder()
        builder.titleResId = titleRes
        builder.messageResId = messageRes
        builder.cancelable = true
        builder.show(activity)
        if (view != null) {
            setupPinInput()
        }
    }
}
