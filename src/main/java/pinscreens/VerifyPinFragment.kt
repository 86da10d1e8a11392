package pinscreens

import app.dispatch.CallbackDispatcher
import com.symerex.client.connect.core.parental.CustomPinEditTextView
import com.symerex.client.connect.tv.TvNavigator
import com.summitbroadband.tv.platform.R

/**
 * First step of changing the parental PIN on TV: the current PIN is checked, then the screen to
 * choose a new one opens.
 */
class VerifyPinFragment : TvPinScreen() {
    override val titleRes: Int get() = R.string.shell_pin_verify_title
    override val pinListener: CustomPinEditTextView.OnPinEnteredListener = CallbackDispatcher(this, 17)

    override fun getTitle(): String = "Verify PIN"

    override fun showPinChanged() {
        (navigator as TvNavigator).show(CreatePinFragment())
    }
}
