package pinscreens

import app.dispatch.CallbackDispatcher
import com.symerex.client.connect.core.parental.CustomPinEditTextView
import com.summitbroadband.tv.platform.R

/**
 * The TV screen where a forgotten parental PIN is replaced after signing in again; once the new
 * PIN is saved [loginCallback] runs. Without a callback no PIN is changed.
 */
class ResetPinFragment : TvPinScreen() {
    override val titleRes: Int get() = R.string.shell_pin_reset_title
    override val pinListener: CustomPinEditTextView.OnPinEnteredListener = CallbackDispatcher(this, 20)

    /** Run once the new PIN is saved. */
    @JvmField
    var loginCallback: Runnable? = null

    override fun getTitle(): String = "Reset PIN"
}
