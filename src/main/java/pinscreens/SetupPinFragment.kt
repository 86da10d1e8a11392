package pinscreens

import app.dispatch.CallbackDispatcher
import com.symerex.client.connect.core.parental.CustomPinEditTextView
import com.summitbroadband.tv.platform.R

/**
 * The TV screen where a parental PIN is set up for the first time (during sign-in); once it is
 * saved [loginCallback] goes on with the sign-in.
 */
class SetupPinFragment : TvPinScreen() {
    override val titleRes: Int get() = R.string.shell_pin_setup_title
    override val pinListener: CustomPinEditTextView.OnPinEnteredListener = CallbackDispatcher(this, 19)

    /** Run once the PIN is saved. */
    @JvmField
    var loginCallback: Runnable? = null

    override fun getTitle(): String = "Setup PIN"
}
