/*
 * Builds the Legal menu from a bound layout, giving each option the same click listener, locking
 * left and right focus onto the option itself, and hiding or showing it together with its
 * separator. Terms and conditions are always shown. Every other option depends on a flag: the
 * Nielsen entry on an AppServices boolean, accessibility and DNS on isLegalOptionsEnabled, and
 * privacy center and privacy policy on their own flags. On Android TV the legal text is spoken
 * when the screen starts. On resume, focus goes to the remembered view or else to the first
 * focusable one. openScreen opens a GenericInfoFragment for a given screen name.
 */
package com.symerex.client.connect.tv.settings.legal

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.media3.ui.g_2

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.AppServices
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.ui.AnimatedTextView
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.core.util.VoiceOver
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.connect.tv.settings.GenericInfoFragment
import com.summitbroadband.tv.platform.R

import databinding.TvLegalMenuFragmentBinding

class LegalMenuFragment : BaseMenuFragment() {

    /**
     * Bound in onCreateView; onStart and onViewCreated both read it, so neither may run before the
     * view is inflated.
     */
    private lateinit var legalView: TvLegalMenuFragmentBinding

    /**
     * While this stays View.NO_ID, findViewById finds nothing and onResume falls back to the first
     * focusable view.
     */
    private var focusedViewId: Int = View.NO_ID

    /**
     * One listener instance is shared by every option, including terms and conditions.
     */
    private val optionClickListener = g_2(this, 15)

    override fun getTitle(): String {
        return "Legal"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        isDefaultFocusEnabled = false
        // Inflated with no parent, and the binding is stored from the same root view that is
        // returned.
        return inflater.inflate(R.layout.tv_legal_menu_fragment, null, false).apply {
            legalView = TvLegalMenuFragmentBinding.bind(this)
        }
    }

    override fun onStart() {
        super.onStart()
        // Speech runs only on Android TV devices, once on each start.
        if (AppManager.getDeviceType() == DeviceType.ANDROID_TV) {
            val voiceOver: VoiceOver = AppManager.bootstrap.getVoiceOver()
            voiceOver.speak(legalView.tvLegalMenuLegalText.text.toString())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupOption(
            R.id.tv_legal_menu_option_about_nielsen,
            R.id.tv_legal_menu_option_about_nielsen_separator,
            view,
            AppServices.getInstance().getBoolean("enable_nielsen_logging")
        )

        // Set up by hand rather than through setupOption, so it is visible whatever the flags are
        // and has no separator to toggle.
        legalView.tvLegalMenuOptionTermsCondition.visibility = View.VISIBLE
        legalView.tvLegalMenuOptionTermsCondition.setOnClickListener(optionClickListener)
        legalView.tvLegalMenuOptionTermsCondition.apply {
            nextFocusLeftId = id
            nextFocusRightId = id
        }

        setupOption(
            R.id.tv_legal_menu_option_accessibility_statement,
            R.id.tv_legal_menu_option_accessibility_statement_separator,
            view,
            FeatureFlags.isLegalOptionsEnabled()
        )

        setupOption(
            R.id.tv_legal_menu_option_dns,
            R.id.tv_legal_menu_option_dns_separator,
            view,
            FeatureFlags.isLegalOptionsEnabled()
        )

        setupOption(
            R.id.tv_legal_menu_option_privacy_center,
            R.id.tv_legal_menu_option_privacy_center_separator,
            view,
            FeatureFlags.privacyCenterEnabled
        )
        // Assigning replaces every paint flag on this text with DITHER_FLAG alone, which clears
        // any flags set earlier, such as underline.
        legalView.tvLegalMenuOptionPrivacyPolicyText.paintFlags = Paint.DITHER_FLAG

        setupOption(
            R.id.tv_legal_menu_option_privacy_policy_text,
            R.id.tv_legal_menu_option_privacy_policy_separator,
            view,
            FeatureFlags.privacyPolicyEnabled
        )
    }

    override fun onResume() {
        super.onResume()
        // Tries the remembered view first, then gives it both input focus and accessibility focus.
        view?.findViewById<View>(focusedViewId)?.also {
            it.requestFocus()
            it.performAccessibilityAction(android.view.accessibility.AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
        } ?: run {
            view?.let { rootView ->
                rootView.getFocusables(View.FOCUS_DOWN)?.firstOrNull()?.also {
                    it.requestFocus()
                }
            }
        }
    }

    /**
     * The option ID must exist in the view; a missing ID gives a null view, and the property
     * writes below then throw NullPointerException.
     */
    fun setupOption(
        optionId: Int,
        separatorId: Int,
        view: View,
        visible: Boolean
    ) {
        val itemView = view.findViewById<AnimatedTextView>(optionId)
        val separator = view.findViewById<View>(separatorId)
        itemView.apply {
            // Pointing left and right focus at the item itself keeps left and right D-pad presses
            // on the current option.
            nextFocusLeftId = id
            nextFocusRightId = id
            setOnClickListener(optionClickListener)
            // For example, visible false sets both the item and its separator to GONE, so neither
            // one takes up space.
            val itemViewVisibility = if (visible) View.VISIBLE else View.GONE
            setVisibility(itemViewVisibility)
            separator.visibility = itemViewVisibility
        }
    }

    fun openScreen(screenName: String) {
        val fragment = GenericInfoFragment()
        fragment.arguments = Bundle().apply {
            // The screen name travels under this key, which the GenericInfoFragment is given to
            // read.
            putString("screen_name_argument_key", screenName)
        }
        (menuHost as ChannelItem).navigateTo(fragment, true)
    }
}
