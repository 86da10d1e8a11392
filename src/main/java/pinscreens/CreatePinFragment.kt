package pinscreens

import app.dispatch.CallbackDispatcher
import com.symerex.client.connect.core.parental.CustomPinEditTextView
import com.summitbroadband.tv.platform.R

/**
 * The TV screen where a new parental PIN is typed; the PIN goes on to [ConfirmPinFragment] under
 * "pinAdded" to be typed again.
 */
class CreatePinFragment : TvPinScreen() {
    override val titleRes: Int get() = R.string.shell_pin_create_title
    override val pinListener: CustomPinEditTextView.OnPinEnteredListener = CallbackDispatcher(this, 18)

    override fun getTitle(): String = "Create PIN"
}
