/*
 * Builds the TV settings menu from a fixed layout and routes D-pad select presses on its options
 * to sub-screens, the system settings, or a sign-out dialog. onCreate obtains the view model.
 * onCreateView inflates the layout and builds the SettingsBinding. onViewCreated then sets
 * visibility, focus rules and the embedded profile menu from the profile mode, login state, OTT
 * name and feature flags. handleKeyEvent records the focused view's id, which onResume uses to
 * restore focus. The binding must be assigned in onCreateView before onViewCreated, onResume or
 * hideOptions read it.
 */
package com.symerex.client.connect.tv.settings

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import ad.PrivacyFragment
import ba.Analytics
import cc.SettingsBinding
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.CallbackDispatcher
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.ott.OttManager
import com.symerex.client.connect.core.ui.AnimatedTextView
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.core.util.CancelCallback
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.tv.FragmentNavigator
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.connect.tv.settings.legal.LegalFragment
import com.symerex.client.connect.tv.settings.preferredstreamingapps.PreferredStreamingAppsFragment
import com.symerex.client.connect.tv.settings.profiles.ManageProfilesFullViewFragment
import com.symerex.client.connect.tv.settings.profiles.ProfileMenuFragment
import com.symerex.client.connect.tv.settings.profiles.ProfileUserEducationFragment
import com.symerex.client.rest.data.Profile
import com.symerex.client.util.StringUtils
import com.summitbroadband.tv.platform.R
import app.core.AppComponent
import listeners.FocusHandler
import rx.CompletableEmitter
import storage.FileStorage
import alert.AlertBuilderFactory
import localization.Dictionary
import app.help.HelpFragment
import parental.ui.ParentalControlOptionsFragment
import parental.ui.ParentalSetupFragment

/**
 * Settings menu of the TV app: profiles, parental controls, device info, help,
 * legal and privacy options, and sign out.
 */
class SettingsMenuFragment : BaseMenuFragment() {
    /**
     * Assigned in onCreate. It supplies the loginController and profileManager used by logout, the
     * mode checks in onViewCreated, the login check and profileSelector.
     */
    private lateinit var viewModel: RecordingQuotaViewModel
    /**
     * Reassigned on every onCreateView, so after view recreation it always points at the current
     * view tree; any read before the first inflate throws.
     */
    lateinit var binding: SettingsBinding
    /**
     * Cached sign-out view. Only the full-mode branch of onViewCreated gives it a focus listener
     * and horizontal focus lock.
     */
    private var signOutOption: AnimatedTextView? = null
    /**
     * Created per view in onCreateView and cleared in onDestroyView, so the focus listeners
     * attached in onViewCreated always use the handler of the current view.
     */
    private var focusHandler: FocusHandler? = null
    /**
     * Id of the view that had focus at the last key press; -1 means none yet. For -1, onResume's
     * lookup finds no view, and onViewCreated's full-mode single-profile branch may place default
     * focus on parental controls.
     */
    private var focusedViewId: Int = -1

    /** Whether the options have been filled in since the view was made. */
    private var isLoaded = false

    /** Whether the option listeners are attached to the current view. */
    private var isBound = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The provider is scoped to this fragment, so the same view model instance is reused when
        // only the view is torn down and rebuilt.
        viewModel = ViewModelProvider(this)[RecordingQuotaViewModel::class.java]
    }

    /**
     * Wraps the emitter in a LogoutCompletionAction and starts an interactive logout, so
     * completing the emitter is left to that action.
     */
    fun logout(emitter: CompletableEmitter) {
        val callback = LogoutCompletionAction(emitter)
        viewModel.loginController.interactiveLogOut(callback)
    }

    /**
     * The base handler always runs first. Its result is returned unchanged unless a select key is
     * pressed while one of the listed options has focus.
     */
    override fun handleKeyEvent(keyEvent: KeyEvent): Boolean {
        var handled = super.handleKeyEvent(keyEvent)
        // With no focused view, or no host activity, the base result is returned and focusedViewId
        // keeps its old value.
        val focusedView = activity?.currentFocus ?: return handled
        // Recorded for every key, not only select, so merely moving focus is enough for onResume
        // to return to that option later.
        focusedViewId = focusedView.id
        // Only D-pad center and Enter count as selecting an option; every other key goes no
        // further than the base handler.
        if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
            when (focusedView.id) {
                R.id.tv_settings_menu_option_profiles -> {
                    if (mUIFragmentInterface != null) {
                        // The education screen opens when the admin profile exists but lacks a
                        // nickname or an avatar URL; an empty nickname with an avatar set still
                        // leads there. A null admin opens the full profile view.
                        val adminProfile: Profile? = (AppManager.dependencies as AppComponent).profileManager.adminProfile
                        if (adminProfile != null && (StringUtils.isEmpty(adminProfile.user_nick_name) || StringUtils.isEmpty(adminProfile.avatar_url))) {
                            (mUIFragmentInterface as FragmentNavigator).showFragment(ProfileUserEducationFragment(), true)
                        } else {
                            (mUIFragmentInterface as FragmentNavigator).showFragment(ManageProfilesFullViewFragment(), true)
                        }
                    }
                }
                // Shows a cancelable Yes/No confirmation. Both callbacks carry this fragment and
                // code 3, so nothing is signed out here; what happens depends on the callback that
                // is chosen.
                R.id.tv_settings_menu_option_sign_out -> {
                    val hostActivity = activity
                    val dialogBuilder = AlertBuilderFactory.DialogConfigBuilder()
                    dialogBuilder.messageRes = R.string.sign_out_message
                    dialogBuilder.setButtons(R.string.yes, -1, R.string.no)
                    dialogBuilder.cancelable = true
                    dialogBuilder.positiveCallback = CallbackDispatcher(this@SettingsMenuFragment, 3)
                    dialogBuilder.negativeCallback = CancelCallback(this@SettingsMenuFragment, 3)
                    dialogBuilder.show(hostActivity)
                }
                R.id.tv_settings_menu_option_device_info ->
                    (mUIFragmentInterface as FragmentNavigator).showFragment(DeviceInfoFragment(), true)
                R.id.tv_settings_menu_option_help ->
                    (mUIFragmentInterface as FragmentNavigator).showFragment(HelpFragment(), true)
                // A PIN-enabled account opens the control options, otherwise setup opens. With no
                // active profile nothing opens, but the press is still reported as handled.
                R.id.tv_settings_menu_option_parental_text -> {
                    val profile = (AppManager.dependencies as AppComponent).profileManager.activeProfile
                    profile?.let {
                        if (it.account.pin_enabled) {
                            (mUIFragmentInterface as FragmentNavigator).showFragment(ParentalControlOptionsFragment(), true)
                        } else (mUIFragmentInterface as FragmentNavigator).showFragment(ParentalSetupFragment(), true)
                    }
                }
                R.id.tv_settings_menu_option_legal ->
                    (mUIFragmentInterface as FragmentNavigator).showFragment(LegalFragment(), true)
                R.id.tv_settings_menu_option_privacy ->
                    (mUIFragmentInterface as FragmentNavigator).showFragment(PrivacyFragment(), true)
                // Opens the platform's general settings screen through the standard Settings
                // action.
                R.id.tv_settings_menu_android_settings -> startActivity(Intent(Settings.ACTION_SETTINGS))
                // Fires a custom action bound to the com.android.tv.settings package. If no
                // activity there matches, startActivity throws ActivityNotFoundException.
                R.id.tv_settings_menu_remote_settings -> {
                    Intent("com.nes.intent.action.ACCESSORIES")
                        .setPackage("com.android.tv.settings").also {
                            startActivity(it)
                        }
                }
                R.id.tv_settings_menu_option_filter_ott_apps ->
                    (mUIFragmentInterface as FragmentNavigator).showFragment(PreferredStreamingAppsFragment(), true)
                // Any other focused view (a card of the embedded profile menu) takes the press itself.
                else -> return handled
            }
            // Every select press on one of the options above is reported as handled.
            handled = true
        }
        return handled
    }

    /**
     * Points left and right focus at the view itself, so horizontal D-pad presses cannot move
     * focus off this option.
     */
    private fun keepFocusInPlace(textView: AnimatedTextView) {
        textView.apply {
            nextFocusLeftId = id
            nextFocusRightId = id
        }
    }

    /**
     * Hides the profiles and parental options together with their separators. Used in lite mode
     * and whenever the user is not logged in.
     */
    private fun hideOptions() = with(binding) {
        whosWatchingSeparator.visibility = View.GONE
        tvSettingsMenuOptionParentalText.visibility = View.GONE
        parentalSeparator.visibility = View.GONE
        tvSettingsMenuOptionProfiles.visibility = View.GONE
        profilesSeparator.visibility = View.GONE
    }

    /**
     * Fixed English title, unlike the option labels, which use the dictionary.
     */
    override fun getTitle(): String {
        return "Settings"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both flags start false for each new view, because the options of a fresh view have not
        // been filled in or bound yet.
        isLoaded = false
        isBound = false
        val rootView = inflater.inflate(R.layout.tv_settings_menu_fragment, container, false)

        // Each required view is looked up by id, and a missing one throws a NullPointerException
        // naming the resource. The profile menu container is only checked for presence and is not
        // stored.
        binding = rootView.run {
            val legalSeparator = this.findViewById<View>(R.id.legal_separator)
                ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.legal_separator)}")
            val parentalSeparator = this.findViewById<View>(R.id.parental_separator)
                ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.parental_separator)}")
            this.findViewById<FrameLayout>(R.id.profile_menu_fragment_container)
                ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.profile_menu_fragment_container)}")
            val profilesSeparator = this.findViewById<View>(R.id.profiles_separator)
                ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.profiles_separator)}")
            val androidSettingsSeparator = this.findViewById<View>(R.id.tv_settings_android_settings_separator)
                ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.tv_settings_android_settings_separator)}")
            val androidSettings = this.findViewById<AnimatedTextView>(R.id.tv_settings_menu_android_settings)
                ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.tv_settings_menu_android_settings)}")
            val deviceInfo = this.findViewById<AnimatedTextView>(R.id.tv_settings_menu_option_device_info)
                ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.tv_settings_menu_option_device_info)}")
            val filterOttApps = this.findViewById<AnimatedTextView>(R.id.tv_settings_menu_option_filter_ott_apps)
                ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.tv_settings_menu_option_filter_ott_apps)}")
            val filterOttAppsSeparator = this.findViewById<View>(R.id.tv_settings_menu_option_filter_ott_apps_separator)
                ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.tv_settings_menu_option_filter_ott_apps_separator)}")
            val help = this.findViewById<AnimatedTextView>(R.id.tv_settings_menu_option_help)
                ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.tv_settings_menu_option_help)}")
            val legal = this.findViewById<AnimatedTextView>(R.id.tv_settings_menu_option_legal)
                ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.tv_settings_menu_option_legal)}")
            val parentalText = this.findViewById<AnimatedTextView>(R.id.tv_settings_menu_option_parental_text)
                ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.tv_settings_menu_option_parental_text)}")
            val privacy = this.findViewById<AnimatedTextView>(R.id.tv_settings_menu_option_privacy)
                ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.tv_settings_menu_option_privacy)}")
            val privacySeparator = this.findViewById<View>(R.id.tv_settings_menu_option_privacy_separator)
                ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.tv_settings_menu_option_privacy_separator)}")
            val profiles = this.findViewById<AnimatedTextView>(R.id.tv_settings_menu_option_profiles)
                ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.tv_settings_menu_option_profiles)}")
            val signOut = this.findViewById<AnimatedTextView>(R.id.tv_settings_menu_option_sign_out)
                ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.tv_settings_menu_option_sign_out)}")
            val whosWatching = this.findViewById<LocalizedTextView>(R.id.tv_settings_menu_option_whos_watching)
                ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.tv_settings_menu_option_whos_watching)}")
            val remoteSettings = this.findViewById<AnimatedTextView>(R.id.tv_settings_menu_remote_settings)
                ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.tv_settings_menu_remote_settings)}")
            // The root itself must be a ScrollView, otherwise this cast throws. It is passed
            // twice, as the binding root and as settingsScrollView.
            val scrollView = this as ScrollView
            val settingsText = this.findViewById<LocalizedTextView>(R.id.tv_settings_menu_settings_text)
                ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.tv_settings_menu_settings_text)}")
            val remoteSettingsSeparator = this.findViewById<View>(R.id.tv_settings_remote_settings_separator)
                ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.tv_settings_remote_settings_separator)}")
            val whosWatchingParentContainer = this.findViewById<LinearLayout>(R.id.whosWatchingParentContainer)
                ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.whosWatchingParentContainer)}")
            val whosWatchingSeparator = this.findViewById<View>(R.id.whos_watching_separator)
                ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.whos_watching_separator)}")
            SettingsBinding(
                scrollView,
                legalSeparator,
                parentalSeparator,
                profilesSeparator,
                androidSettingsSeparator,
                androidSettings,
                deviceInfo,
                filterOttApps,
                filterOttAppsSeparator,
                help,
                legal,
                parentalText,
                privacy,
                privacySeparator,
                profiles,
                signOut,
                whosWatching,
                remoteSettings,
                scrollView,
                settingsText,
                remoteSettingsSeparator,
                whosWatchingParentContainer,
                whosWatchingSeparator
            )
        }
        // With accessibility on, the header and title texts become focusable, so screen-reader
        // focus can land on them as well as on the options.
        if (AppManager.bootstrap.getVoiceOver().isAccessibilityEnabled()) {
            binding.tvSettingsMenuOptionWhosWatching.isFocusable = true
            binding.tvSettingsMenuSettingsText.isFocusable = true
        }
        // A fresh handler for each view; code 4 is passed unchanged to FocusHandler.
        focusHandler = FocusHandler(this, 4)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the handler with the view; a new one is made on the next onCreateView.
        focusHandler = null
    }

    override fun onResume() {
        super.onResume()
        // Restore focus to the option that was selected before leaving the screen
        val lastFocusedView = view?.findViewById<View>(focusedViewId)
        // Found only if the remembered id exists in the current view; a default of -1 or a hidden
        // option's id still returns the view, so only unknown ids fall through.
        if (lastFocusedView != null) {
            lastFocusedView.requestFocus()
            lastFocusedView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            lastFocusedView.performAccessibilityAction(android.view.accessibility.AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
            // top is relative to the view's parent, so this scrolls the menu to bring the restored
            // option into view.
            binding.settingsScrollView.smoothScrollTo(0, lastFocusedView.top)
        } else if (AppManager.bootstrap.getVoiceOver().isAccessibilityEnabled()) {
            if (AppManager.getDeviceType() == DeviceType.FIRE_TV) binding.tvSettingsMenuSettingsText.requestFocus()
            binding.tvSettingsMenuSettingsText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Listeners are attached before the mode checks, so hidden options still carry them if
        // they are shown again.
        signOutOption = binding.tvSettingsMenuOptionSignOut
        binding.tvSettingsMenuOptionHelp.onFocusChangeListener = focusHandler
        binding.tvSettingsMenuOptionDeviceInfo.onFocusChangeListener = focusHandler
        binding.tvSettingsMenuOptionPrivacy.onFocusChangeListener = focusHandler
        binding.tvSettingsMenuAndroidSettings.onFocusChangeListener = focusHandler
        binding.tvSettingsMenuRemoteSettings.onFocusChangeListener = focusHandler
        binding.tvSettingsMenuOptionFilterOttApps.onFocusChangeListener = focusHandler

        // Help, device info and legal are locked horizontally in every mode. Profiles, parental
        // and sign-out are locked only in full mode.
        keepFocusInPlace(binding.tvSettingsMenuOptionHelp)
        keepFocusInPlace(binding.tvSettingsMenuOptionDeviceInfo)
        keepFocusInPlace(binding.tvSettingsMenuOptionLegal)
        binding.tvSettingsMenuOptionLegal.onFocusChangeListener = focusHandler
        // Three modes are tested in order: lite, then bte1, then full. Only the first match
        // applies.
        viewModel.profileManager.run {
            // Lite mode hides the profiles and parental options, the legal separator and sign-out,
            // and gives device info the initial focus.
            if (isLiteUXMode) {
                hideOptions()
                binding.legalSeparator.visibility = View.GONE
                binding.tvSettingsMenuOptionSignOut.visibility = View.GONE
                binding.tvSettingsMenuOptionDeviceInfo.requestFocus()
            } else if (isBte1UXMode) {
                binding.apply {
                    whosWatchingSeparator.visibility = View.GONE
                    tvSettingsMenuOptionProfiles.visibility = View.GONE
                    profilesSeparator.visibility = View.GONE
                }
                binding.tvSettingsMenuOptionParentalText.requestFocus()
            } else {
                signOutOption?.let {
                    it.onFocusChangeListener = focusHandler
                    keepFocusInPlace(it)
                }
                keepFocusInPlace(binding.tvSettingsMenuOptionProfiles)
                keepFocusInPlace(binding.tvSettingsMenuOptionParentalText)
                val manager: ProfileManager = (AppManager.dependencies as AppComponent).profileManager
                // With more than one registered profile, the embedded profile menu is shown; with
                // 2 profiles it appears, with 1 the single-profile branch runs.
                if (manager.numberOfRegisteredProfiles > 1 && !viewModel.profileManager.isLiteUXMode) {
                    binding.whosWatchingParentContainer.visibility = View.VISIBLE
                    val ft: FragmentManager = childFragmentManager
                    // The tag lookup prevents a second copy from being added when the view is
                    // rebuilt, since the child fragment manager keeps the earlier instance; an
                    // existing one is refreshed instead.
                    val fragment: Fragment? = ft.findFragmentByTag("ProfileMenuFragment")
                    if (fragment == null) {
                        val frag = ProfileMenuFragment()
                        frag.run {
                            isEmbedded = true
                            menuNavigator = this@SettingsMenuFragment.menuNavigator
                            playbackHost = this@SettingsMenuFragment.playbackHost
                            showHeader = true
                            showFooter = true
                        }
                        // commit schedules the add asynchronously, so the embedded menu is not
                        // attached yet when this method returns.
                        ft.beginTransaction()
                            .add(
                                R.id.profile_menu_fragment_container,
                                frag,
                                "ProfileMenuFragment"
                            )
                            .commit()
                    } else {
                        (fragment as ProfileMenuFragment).refresh()
                    }
                } else {
                    // For a single profile, an admin with no nickname or avatar gets the profiles
                    // option relabelled with the localized create-profile title.
                    manager.adminProfile?.let {
                        if (StringUtils.isEmpty(it.user_nick_name) || StringUtils.isEmpty(it.avatar_url)) {
                            binding.tvSettingsMenuOptionProfiles.text =
                                (AppManager.dependencies as AppComponent).dictionary
                                    .getLocalizedString(R.string.create_profile_title_text)
                        }
                    }
                    // Default focus only when no option was remembered, so onResume can restore a
                    // previous choice instead.
                    if (focusedViewId == -1) binding.tvSettingsMenuOptionParentalText.requestFocus()
                }
            }
        }
        // The filter option appears only when the current OTT name contains "bte2" and the gate is
        // true. The override decides when it is set, otherwise the flag decides. In every other
        // case the layout's default visibility stays.
        if (OttManager.getCurrentOtt().contains("bte2")) {
            val showBte2 = if (Analytics.override.isSet()) {
                Analytics.override.isEnabled()
            } else {
                FeatureFlags.lookup
            }
            if (showBte2) {
                binding.tvSettingsMenuOptionFilterOttApps.visibility = View.VISIBLE
                binding.tvSettingsMenuOptionFilterOttAppsSeparator.visibility = View.VISIBLE
            }
        }
        val pm: ProfileManager = (AppManager.dependencies as AppComponent).profileManager
        val dictionary: Dictionary = (AppManager.dependencies as AppComponent).dictionary
        FileStorage(0)
        val viewershipFlag: Boolean = FeatureFlags.viewershipDataSharing
        // Privacy is shown if viewership sharing is enabled with non-empty text; failing that, if
        // personalized ads are enabled with non-empty text; otherwise it is hidden. Example:
        // viewership off, ads on and an empty ads text means the option is hidden.
        if (!viewershipFlag || dictionary.getString("viewership_data_sharing_text")
                .isEmpty()
        ) {
            val dictionary2 = (AppManager.dependencies as AppComponent).dictionary
            FileStorage(0)
            (AppManager.dependencies as AppComponent).profileManager
            val ads = FeatureFlags.personalizedAds
            if (!ads || dictionary2.getString("personalized_ads_text").isEmpty()) {
                binding.tvSettingsMenuOptionPrivacy.visibility = View.GONE
                binding.tvSettingsMenuOptionPrivacySeparator.visibility = View.GONE
            } else {
                binding.tvSettingsMenuOptionPrivacy.visibility = View.VISIBLE
                binding.tvSettingsMenuOptionPrivacySeparator.visibility = View.VISIBLE
            }
        } else {
            binding.tvSettingsMenuOptionPrivacy.visibility = View.VISIBLE
            binding.tvSettingsMenuOptionPrivacySeparator.visibility = View.VISIBLE
        }
        // The Android and remote settings options and their separators are hidden unconditionally,
        // so their key cases can only fire if they are shown later.
        binding.tvSettingsMenuAndroidSettings.visibility = View.GONE
        binding.tvSettingsMenuRemoteSettings.visibility = View.GONE
        binding.tvSettingsAndroidSettingsSeparator.visibility = View.GONE
        binding.tvSettingsRemoteSettingsSeparator.visibility = View.GONE
        // Runs last, so a logged-out state hides the profiles and parental options even after the
        // mode branches above made them visible.
        if (viewModel.loginController.getLoginStatus() != LoginStatus.LoggedIn) {
            hideOptions()
        }
    }

    /** Whether the next sign-in picks the last profile by itself. */
    val profileSelector: ProfileSelector
        get() = ProfileSelector(viewModel.loginController)

    companion object {
        const val DEFAULT_ZERO = 0

        /** Logs the user out; [emitter] completes once the logout is done. */
        @JvmStatic
        fun performLogout(fragment: SettingsMenuFragment, emitter: rx.CompletableEmitter) = fragment.logout(emitter)
    }
}
