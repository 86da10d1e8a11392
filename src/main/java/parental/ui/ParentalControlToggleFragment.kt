/*
 * Shows the screen for switching parental controls on or off with a PIN. onCreateView inflates the
 * layout, checks four required views, wraps them in a RecordingLoginProvider held in binding, and
 * creates a fresh loginListener on each call. onStart picks the title and description from the
 * active profile's current setting and, on Android TV, announces both. onViewCreated hands the PIN
 * view to the base class, attaches its keypad and routes entered PINs to pinEnteredListener.
 * pinToggle is built on first use and kept for the life of the fragment.
 */
package parental.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.core.AppComponent
import app.core.RecordingLoginProvider
import app.dispatch.CallbackDispatcher
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.PinLoginListener
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.tv.settings.parental.TVCustomPinEditTextView
import com.symerex.client.util.StringUtils
import com.summitbroadband.tv.platform.R

class ParentalControlToggleFragment : ParentalBaseFragment() {
    companion object {
        const val DEFAULT_ZERO = 0
    }
    val pinEnteredListener = CallbackDispatcher(this, 22)
    /**
     * Null until onCreateView replaces it with a new PinLoginListener on every view creation.
     */
    var loginListener: PinLoginListener? = null

    /**
     * Set only in onCreateView, which runs before onViewCreated and onStart, the two places that
     * read it.
     */
    private lateinit var binding: RecordingLoginProvider

    override fun getTitle(): String
        = "Toggle Parental Controls"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        defaultViewEnabled = false
        loginListener = PinLoginListener(this, 5)
        val view = inflater.inflate(R.layout.parental_control_toggle_fragment, container, false)
        // Id of the first required view that is missing, reported in the error below
        var missingViewId = R.id.parental_control_pin_txt
        val parentalControlPinTxtTVCustomPinEditTextView: TVCustomPinEditTextView? =
            view.findViewById(R.id.parental_control_pin_txt)
        // Nested checks stop at the first absent view. If the PIN view and keys container exist
        // but txt_parental_control_msg does not, the error names txt_parental_control_msg.
        if (parentalControlPinTxtTVCustomPinEditTextView != null) {
            missingViewId = R.id.pin_view_keys_container
            val pinViewKeysContainerLinearLayout: LinearLayout? = view.findViewById(R.id.pin_view_keys_container)
            if (pinViewKeysContainerLinearLayout != null) {
                missingViewId = R.id.txt_parental_control_msg
                val txtParentalControlMsgTextView: TextView? = view.findViewById(R.id.txt_parental_control_msg)
                if (txtParentalControlMsgTextView != null) {
                    missingViewId = R.id.txt_parental_control_title
                    val txtParentalControlTitleTextView: TextView? = view.findViewById(R.id.txt_parental_control_title)
                    if (txtParentalControlTitleTextView != null) {
                        // The root must be a LinearLayout, or this cast throws ClassCastException.
                        val parentalControlMainLayout = view as LinearLayout

                        binding = RecordingLoginProvider(
                            parentalControlMainLayout,
                            parentalControlPinTxtTVCustomPinEditTextView,
                            pinViewKeysContainerLinearLayout,
                            txtParentalControlMsgTextView,
                            txtParentalControlTitleTextView,
                            2
                        )


                        return binding.root

                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(missingViewId)}")

    }

    override fun onStart() {
        super.onStart()

        val profile = (AppManager.dependencies as AppComponent).profileManager().activeProfile
        val dict = (AppManager.dependencies as AppComponent).localizationManager()

        // With no active profile, both texts keep their layout values. Otherwise the wording
        // offers the opposite of the current state: an account with parental control enabled sees
        // the disable title and description.
        if (profile != null) {
            if (profile.account.parental_control_enabled) {
                (binding.loginControllerProvider as TextView).text = dict.getString(R.string.disable_parental_controls_title)
                (binding.clientConfigProvider as TextView).text = dict.getString(R.string.disable_parental_controls_description)
            } else {
                (binding.loginControllerProvider as TextView).text = dict.getString(R.string.enable_parental_controls_title)
                (binding.clientConfigProvider as TextView).text = dict.getString(R.string.enable_parental_controls_description)
            }
        }

        if (AppManager.getDeviceType() == DeviceType.ANDROID_TV) {
            val voiceOver = AppManager.bootstrap.getVoiceOver()
            // Announced after the texts are set, so the spoken title and description match the
            // chosen state.
            voiceOver.announce(
                StringUtils.listToSpacedString(
                    (binding.loginControllerProvider as TextView).text,
                    ",",
                    (binding.clientConfigProvider as TextView).text
                )
            )
        }
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)

        // Stored in the base class's mPINEditText before requirePinEditText() is used. The whole
        // root, which holds pin_view_keys_container, is passed to attachKeypad.
        mPINEditText = binding.recordingManagerProvider as TVCustomPinEditTextView
        requirePinEditText().attachKeypad(view)
        requirePinEditText().setOnPinEnteredListener(pinEnteredListener)
        setupPinInput()
    }

    /** Switches parental controls with the PINs typed here (CallbackDispatcher kind 22 hands them over). */
    val pinToggle by lazy { ParentalControlToggleVerifier(this) }
}
