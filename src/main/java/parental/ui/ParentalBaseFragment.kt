package parental.ui

import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.connect.tv.settings.parental.TVCustomPinEditTextView

/**
 * Base of the TV screens that ask for the parental PIN. A subclass sets [mPINEditText] once its
 * views exist, attaches the keypad, then calls [setupPinInput].
 */
abstract class ParentalBaseFragment : BaseMenuFragment() {

    @JvmField
    var mPINEditText: TVCustomPinEditTextView? = null

    fun getPinEditText(): TVCustomPinEditTextView = requirePinEditText()

    fun requirePinEditText(): TVCustomPinEditTextView =
        mPINEditText ?: throw IllegalStateException("PIN view of ${javaClass.simpleName} is not set yet")

    /** Clears the PIN and puts focus on it, so the user can type at once. */
    fun setupPinInput() {
        val pin = requirePinEditText()
        pin.setText("")
        pin.requestFocusDelayed()
    }
}
