package pinscreens

import androidx.media3.exoplayer.z_2
import com.symerex.client.connect.core.parental.CustomPinEditTextView
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.tv.settings.parental.TVCustomPinEditTextView
import com.summitbroadband.tv.platform.R

/**
 * The TV screen where the new PIN is typed a second time. Its arguments carry the first entry
 * under "pinAdded"; only an equal PIN is saved, a different one shows the mismatch alert.
 */
class ConfirmPinFragment : TvPinScreen() {
    override val titleRes: Int get() = R.string.shell_pin_confirm_title
    override val pinListener: CustomPinEditTextView.OnPinEnteredListener = z_2(this, 17)

    override fun getTitle(): String = "Confirm PIN"

    fun getPinEntryView(): TVCustomPinEditTextView = binding.pin

    fun getViewModel(): PinViewModel = pinViewModel()

    /** The new PIN is saved: the PIN screens are left. */
    override fun showPinPrompt() {
        ToastHelper.show(requireContext(), getString(R.string.shell_pin_saved))
        parentFragmentManager.popBackStack()
    }
}
