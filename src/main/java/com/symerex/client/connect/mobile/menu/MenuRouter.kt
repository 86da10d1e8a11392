package com.symerex.client.connect.mobile.menu

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import app.core.AppComponent
import app.parentalcontrol.ParentalControlTask
import app.pin.ChangePinDialog
import app.pin.ToggleParentalControlsDialog
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.mobile.BaseSettingsFragment
import com.symerex.client.connect.mobile.MainActivity
import com.symerex.client.connect.mobile.MainShellActivity
import com.symerex.client.connect.mobile.profile.ProfileActivity
import com.symerex.client.connect.mobile.search.MobileSearchFragment
import com.symerex.client.connect.mobile.util.ScreenUtils
import com.symerex.client.connect.mobile.settings.DnsFragment
import com.symerex.client.connect.mobile.settings.PrivacyMenuFragment
import com.symerex.client.connect.mobile.settings.TermsFragment
import com.symerex.client.connect.mobile.settings.TermsOfServiceAgreementFragment
import com.symerex.client.connect.mobile.settings.ViewershipDataAgreementFragment
import consent.TermsAgreementModel
import consent.ViewershipSharingModel

/**
 * Puts the phone menu ([MenuLayout]) in the main screen's drawer and opens what its entries name:
 * a tab, the search, the profiles, the PIN dialogs, or a settings screen. Settings screens are
 * opened by route ([navigate]) in [screen], over the tabs, and Back closes them again; signing out
 * asks first.
 */
class MenuRouter(
    private val activity: MainActivity,
    drawer: ViewGroup,
    private val drawerLayout: DrawerLayout,
) : MenuLayout.ItemListener, BaseSettingsFragment.Navigator {

    @JvmField
    val menu = MenuLayout(activity)

    /** Where the settings screens are shown, over the tabs; gone while none is open. */
    @JvmField
    val screen = FrameLayout(activity)

    init {
        drawer.addView(menu, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        screen.id = View.generateViewId()
        val background = android.util.TypedValue()
        activity.theme.resolveAttribute(android.R.attr.colorBackground, background, true)
        screen.setBackgroundColor(background.data)
        screen.visibility = View.GONE
        // A tap on a part of a settings screen that takes none stays with it, not the tab under it.
        screen.isClickable = true
        drawerLayout.addView(screen, 1, DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT))
        menu.itemListener = this
        menu.confirmations = mapOf("sign_out" to R.string.sign_out_message)
        activity.supportFragmentManager.addOnBackStackChangedListener {
            screen.visibility = if (activity.supportFragmentManager.backStackEntryCount > 0) View.VISIBLE else View.GONE
        }
        // An agreement screen closes once the user has chosen.
        TermsAgreementModel.listener = TermsAgreementModel.Listener { closeScreen() }
        ViewershipSharingModel.listener = object : ViewershipSharingModel.Listener {
            override fun onAccepted() = closeScreen()
            override fun onDeclined() = closeScreen()
        }
        menu.load()
    }

    override fun onItemSelected(item: String) {
        drawerLayout.closeDrawer(GravityCompat.START, false)
        val tab = TABS[item]
        when {
            tab != null -> activity.viewPager.currentItem = activity.tabAdapter.tabTags.indexOf(tab)
            item == "search" -> activity.onSearchRequested()
            item == "profiles" -> activity.startActivity(Intent(activity, ProfileActivity::class.java))
            item == "change_pin" -> ScreenUtils.show(ChangePinDialog(activity))
            item == "parental_controls" -> ScreenUtils.show(ToggleParentalControlsDialog(activity, ParentalControlTask { showParentalStatus() }))
            item == "sign_out" -> dependencies().loginController().interactiveLogOut {
                activity.startActivity(Intent(activity, MainShellActivity::class.java))
                activity.finish()
            }
            else -> navigate(item, null, null)
        }
    }

    /** Opens the screen of [route]; for "legal", [key] (or the args' "legalMenuType") picks it. */
    override fun navigate(route: String, key: String?, args: Bundle?) {
        val fragment: Fragment = when (route) {
            "search" -> MobileSearchFragment()
            "privacy" -> PrivacyMenuFragment()
            "terms" -> TermsOfServiceAgreementFragment()
            "do_not_sell" -> DnsFragment()
            "legal" -> when (key ?: args?.getString("legalMenuType")) {
                "viewership_data_sharing" -> ViewershipDataAgreementFragment()
                "terms_of_service" -> TermsFragment()
                else -> null
            }
            else -> null
        } ?: return Logger2.getInstance().warn(TAG, "no screen for route {} ({})", route, key)
        fragment.arguments = args
        activity.supportFragmentManager.beginTransaction()
            .replace(screen.id, fragment, route)
            .addToBackStack(route)
            .commit()
    }

    private fun closeScreen() {
        if (!activity.isFinishing) activity.supportFragmentManager.popBackStack()
    }

    /** Tells whether parental controls are on, once the switch was asked for. */
    private fun showParentalStatus() {
        val on = dependencies().profileManager().activeProfile?.account?.parental_control_enabled == true
        val text = dependencies().getDictionary().getString(if (on) R.string.parental_status_on_title else R.string.parental_status_off_title)
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
    }

    private fun dependencies(): AppComponent = AppManager.dependencies as AppComponent

    companion object {
        private const val TAG = "MenuRouter"

        /** The menu entries that show a tab of the main screen, with the tab's tag. */
        private val TABS = mapOf("home" to "featured", "guide" to "live", "ondemand" to "movies", "recordings" to "recordings")
    }
}
