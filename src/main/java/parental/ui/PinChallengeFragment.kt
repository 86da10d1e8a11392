/*
 * Shows a PIN challenge that holds playback paused while it is up. onCreateView inflates the
 * layout, checks four required views and wraps them in a FavoritesProvider held in binding.
 * onViewCreated fills the message with contentRating when it is set, and wires the PIN view,
 * keypad and pinEnteredListener. onStart pauses the session controller from AppSettingsHolder,
 * turns its auto-resume off and announces the title and message; onDestroy resumes playback and
 * turns auto-resume back on. BACK and MENU keys notify backPressListener before the base class
 * handles them.
 */
package parental.ui

import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.core.AppComponent
import app.core.FavoritesProvider
import app.dispatch.CallbackDispatcher
import app.media.url.AppSettingsHolder
import app.mediasession.SessionCustomActions
import app.parentalcontrol.BackPressListener
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.PinLoginListener
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.connect.tv.settings.parental.TVCustomPinEditTextView
import com.symerex.client.util.StringUtils
import com.summitbroadband.tv.platform.R

class PinChallengeFragment : ParentalBaseFragment() {
    companion object {
        const val DEFAULT_ZERO = 0
    }
    /**
     * Set by the caller before onViewCreated runs; while it is null, the message keeps its layout
     * text.
     */
    var contentRating: String? = null
    var backPressListener: BackPressListener? = null
    /**
     * Holds the controller from the latest onStart; onDestroy resumes that one and does nothing
     * when it is null.
     */
    var mediaController: MediaControllerCompat? = null
    val pinEnteredListener = CallbackDispatcher(this, 21)
    var pinDismissListener: PinLoginListener? = null

    lateinit var binding: FavoritesProvider

    override fun getTitle(): String
        = "PIN Challenge"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        defaultViewEnabled = false
        pinDismissListener = PinLoginListener(this, 4)
        val view = inflater.inflate(R.layout.pin_enforcement_overlay, container, false)
        // Id of the first required view that is missing, reported in the error below
        var missingViewId = R.id.pin_enforcement_overlay_msg
        val pinEnforcementOverlayMsgTextView: TextView? = view.findViewById(R.id.pin_enforcement_overlay_msg)
        // The first absent view ends the chain. If the message and title exist but
        // pin_enforcement_overlay_txt does not, the error names pin_enforcement_overlay_txt.
        if (pinEnforcementOverlayMsgTextView != null) {
            missingViewId = R.id.pin_enforcement_overlay_title
            val pinEnforcementOverlayTitletextView: LocalizedTextView? = view.findViewById(R.id.pin_enforcement_overlay_title)
            if (pinEnforcementOverlayTitletextView != null) {
                missingViewId = R.id.pin_enforcement_overlay_txt
                val tvCustomPinEditTextView: TVCustomPinEditTextView? = view.findViewById(R.id.pin_enforcement_overlay_txt)
                if (tvCustomPinEditTextView != null) {
                    missingViewId = R.id.pin_view_keys_container
                    val pinViewKeysContainer: LinearLayout? = view.findViewById(R.id.pin_view_keys_container)
                    if (pinViewKeysContainer != null) {
                        val pinEnforcementOverlayMainLayout = view as LinearLayout

                        binding = FavoritesProvider(
                            pinEnforcementOverlayMainLayout,
                            pinEnforcementOverlayMsgTextView,
                            pinEnforcementOverlayTitletextView,
                            tvCustomPinEditTextView,
                            pinViewKeysContainer,
                            2
                        )

                        return binding.root
                    }
                }
            }
        }

        throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(missingViewId)}")

    }

    override fun handleKeyEvent(keyEvent: KeyEvent): Boolean {
        val keyCode = keyEvent.keyCode
        // BACK and MENU both notify backPressListener, but the result of super.handleKeyEvent is
        // returned either way, so the key is not consumed here.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK || keyCode == android.view.KeyEvent.KEYCODE_MENU) {
            if (backPressListener != null)
                backPressListener?.onBackPressed()
        }

        return super.handleKeyEvent(keyEvent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reverses onStart: playback resumes and auto-resume is switched back on.
        mediaController?.transportControls?.play()
        mediaController?.let { SessionCustomActions.setAutoResumeState(it, true) }
    }

    override fun onStart() {
        super.onStart()
        // Fetched anew on each start, replacing the earlier controller. Playback is then paused
        // and auto-resume disabled while the PIN is asked.
        mediaController = AppSettingsHolder.getInstance().mediaController
        mediaController?.transportControls?.pause()
        mediaController?.let { SessionCustomActions.setAutoResumeState(it, false) }

        // onViewCreated runs before onStart, so the announced message already includes the content
        // rating when one was set.
        val voiceOver = AppManager.bootstrap.getVoiceOver()
        val accessibilityDescription = StringUtils.listToSpacedString(
            (binding.profileManagerProvider as LocalizedTextView).text,
            ",",
            (binding.contextProvider as TextView).text
        )
        voiceOver.announce(accessibilityDescription)

    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)

        // The {CONTENT_RATING} placeholder in parental_check_description is replaced by
        // contentRating; with a rating of "PG", the message shows PG in that spot.
        if (contentRating != null) {
            (binding.contextProvider as TextView).text =
                (AppManager.dependencies as AppComponent).localizationManager().getFormattedString(
                    R.string.parental_check_description,
                    ImmutableMap.of(
                        "{CONTENT_RATING}",
                        contentRating
                    )
                )
        }

        // Stored in the base class's mPINEditText before requirePinEditText() is used. The keypad
        // is attached to the whole root, which holds pin_view_keys_container.
        mPINEditText = binding.epgDataLoaderProvider as TVCustomPinEditTextView
        requirePinEditText().attachKeypad(view)
        requirePinEditText().setOnPinEnteredListener(pinEnteredListener)
        setupPinInput()
    }

    /** Checks the PINs typed on this challenge (CallbackDispatcher kind 21 hands them over). */
    val pinVerifier by lazy { PinChallengeVerifier(this) }
}
