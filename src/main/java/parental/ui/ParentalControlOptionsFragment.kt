/*
 * Builds the parental-controls menu. onCreateView inflates the layout, checks that five required
 * views exist, and wraps them with the root in a DeviceManagerHelperProvider held in binding. The
 * other lifecycle methods reach views only through binding, so onCreateView must succeed first.
 * onViewCreated routes clicks from three views to one shared listener, and onStart announces the
 * title on Android TV and shows the active profile's parental-control status. onResume moves input
 * and accessibility focus to the mature-content entry.
 */
package parental.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.media3.ui.d_2
import app.core.AppComponent
import app.core.DeviceManagerHelperProvider
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.AnimatedTextView
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.util.StringUtils
import com.summitbroadband.tv.platform.R

class ParentalControlOptionsFragment : com.symerex.client.connect.tv.menu.BaseMenuFragment() {
    companion object {
        const val DEFAULT_ZERO = 0
    }
    /**
     * Only read in onResume, so every resume returns focus to the mature-content entry.
     */
    private var focusViewId = R.id.restricted_mature_content_txt
    /**
     * One listener instance, shared by the three views wired in onViewCreated.
     */
    private val clickListener = d_2(this, 24)
    /**
     * Assigned in onCreateView; reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: DeviceManagerHelperProvider

    override fun getTitle(): String
        = "Parental Controls"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        defaultViewEnabled = false
        val view = inflater.inflate(R.layout.parental_control_options_fragment, container, false)
        // Id of the first required view that is missing, reported in the error below
        var missingViewId = R.id.change_pin_txt
        // Lookups are nested, so the first absent view ends the chain. If change_pin_txt exists
        // but forgot_pin_txt does not, missingViewId already holds forgot_pin_txt when the throw
        // runs.
        val changePinTxtAnimatedTextview: AnimatedTextView? = view.findViewById(R.id.change_pin_txt)
        if (changePinTxtAnimatedTextview != null) {
            missingViewId = R.id.forgot_pin_txt
            val forgotPinTxtAnimatedTextview: AnimatedTextView? = view.findViewById(R.id.forgot_pin_txt)
            if (forgotPinTxtAnimatedTextview != null) {
                missingViewId = R.id.parent_controls_title_txt
                val parentControlsTitleTxtLocalizedTextView: LocalizedTextView? = view.findViewById(R.id.parent_controls_title_txt)
                if (parentControlsTitleTxtLocalizedTextView != null) {
                    missingViewId = R.id.restricted_mature_content_status
                    val restrictedMatureContentStatusTextView: TextView? =
                        view.findViewById(R.id.restricted_mature_content_status)
                    if (restrictedMatureContentStatusTextView != null) {
                        missingViewId = R.id.restricted_mature_content_txt
                        val restrictedMatureContentTxtAnimatedTextview: AnimatedTextView? =
                            view.findViewById(R.id.restricted_mature_content_txt)
                        if (restrictedMatureContentTxtAnimatedTextview != null) {
                            // The root itself is the container; a root that is not a LinearLayout
                            // throws ClassCastException here.
                            val parentalControlContainerLinearLayout = view as LinearLayout

                            binding = DeviceManagerHelperProvider(
                                parentalControlContainerLinearLayout,
                                changePinTxtAnimatedTextview,
                                forgotPinTxtAnimatedTextview,
                                parentControlsTitleTxtLocalizedTextView,
                                restrictedMatureContentStatusTextView,
                                restrictedMatureContentTxtAnimatedTextview,
                                1
                            )

                            return binding.root
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(missingViewId)}")

    }

    override fun onStart() {
        super.onStart()

        // Only Android TV announces the title; other device types go straight to the status text.
        if (AppManager.getDeviceType() == DeviceType.ANDROID_TV) {
            val voiceOver = AppManager.bootstrap.getVoiceOver()
            voiceOver.announce((binding.clientConfigProvider as LocalizedTextView).text.toString())
        }

        // With no active profile, the status text and content description are left unchanged.
        val profile = (AppManager.dependencies as AppComponent).profileManager().activeProfile

        // The status text follows the account flag, using the on title or the off title. It is set
        // before the content description, so that description joins the entry's text with the new
        // status.
        if (profile != null) {
            (binding.sharedPrefsProvider as TextView).text =
                (AppManager.dependencies as AppComponent).localizationManager().getString(
                    if (profile.account.parental_control_enabled)
                        R.string.parental_status_on_title
                    else
                        R.string.parental_status_off_title
                )

            (binding.contextProvider as AnimatedTextView).setContentDescription(
                StringUtils.listToSpacedString(
                    (binding.contextProvider as AnimatedTextView).text,
                    ",",
                    (binding.sharedPrefsProvider as TextView).text
                )
            )
        }
    }

    /**
     * Runs after onCreateView, so binding is ready; one clickListener serves all three
     * AnimatedTextViews.
     */
    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)

        (binding.contextProvider as AnimatedTextView).setOnClickListener(clickListener)
        (binding.deviceManagerProvider as AnimatedTextView).setOnClickListener(clickListener)
        (binding.loginControllerProvider as AnimatedTextView).setOnClickListener(clickListener)
    }

    override fun onResume() {
        super.onResume()

        // requireView() throws IllegalStateException when the fragment has no view; a null lookup
        // just skips focusing.
        val focusView = requireView().findViewById<View>(focusViewId)
        if (focusView != null) {
            focusView.requestFocus()
            // Accessibility focus moves as well, so a screen reader starts on the same entry that
            // holds input focus.
            focusView.performAccessibilityAction(android.view.accessibility.AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
        }
    }
}
