package cc

import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import com.symerex.client.connect.core.ui.AnimatedTextView
import com.symerex.client.connect.core.ui.LocalizedTextView

/**
 * The views of the TV settings menu (layout tv_settings_menu_fragment), looked up once when the
 * view is created. The root is the scroll view that holds the options.
 */
class SettingsBinding(
    @JvmField val root: ScrollView,
    @JvmField val legalSeparator: View,
    @JvmField val parentalSeparator: View,
    @JvmField val profilesSeparator: View,
    @JvmField val tvSettingsAndroidSettingsSeparator: View,
    @JvmField val tvSettingsMenuAndroidSettings: AnimatedTextView,
    @JvmField val tvSettingsMenuOptionDeviceInfo: AnimatedTextView,
    @JvmField val tvSettingsMenuOptionFilterOttApps: AnimatedTextView,
    @JvmField val tvSettingsMenuOptionFilterOttAppsSeparator: View,
    @JvmField val tvSettingsMenuOptionHelp: AnimatedTextView,
    @JvmField val tvSettingsMenuOptionLegal: AnimatedTextView,
    @JvmField val tvSettingsMenuOptionParentalText: AnimatedTextView,
    @JvmField val tvSettingsMenuOptionPrivacy: AnimatedTextView,
    @JvmField val tvSettingsMenuOptionPrivacySeparator: View,
    @JvmField val tvSettingsMenuOptionProfiles: AnimatedTextView,
    @JvmField val tvSettingsMenuOptionSignOut: AnimatedTextView,
    @JvmField val tvSettingsMenuOptionWhosWatching: LocalizedTextView,
    @JvmField val tvSettingsMenuRemoteSettings: AnimatedTextView,
    @JvmField val settingsScrollView: ScrollView,
    @JvmField val tvSettingsMenuSettingsText: LocalizedTextView,
    @JvmField val tvSettingsRemoteSettingsSeparator: View,
    @JvmField val whosWatchingParentContainer: LinearLayout,
    @JvmField val whosWatchingSeparator: View,
) {
    /** The scrolling root, under the name the focus handler uses. */
    val scrollView: ScrollView
        get() = settingsScrollView
}
