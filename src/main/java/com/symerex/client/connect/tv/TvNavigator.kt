package com.symerex.client.connect.tv

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.connect.tv.menu.MenuNavigator

/**
 * The TV host as a navigator between screens: the menu, overlays, details and content.
 */
interface TvNavigator : MenuNavigator {
    val activity: Activity?

    /** The screen shown now, if any. */
    val currentFragment: Fragment?

    /** The screen shown now, if any (the same as [currentFragment]). */
    val currentScreen: Fragment?

    /** The screen shown now, if any (the same as [currentFragment]). */
    val current: Fragment?
        get() = currentFragment

    /** The main menu's fragment. */
    val menuFragment: Fragment

    /** The fragment hosting the screens. */
    val hostFragment: Fragment?

    /** The screens open over the main screen. */
    val overlayStack: OverlayStack
        get() = OverlayStack((this as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager)

    /** Whether the player outside the menu may play. */
    var outerPlayerEnabled: Boolean

    fun showFragment(fragment: Fragment, addToBackStack: Boolean)

    fun show(fragment: Fragment)

    fun goBack(animate: Boolean)

    fun showMenu(menu: Fragment, animate: Boolean)

    fun hideMenu()

    /** The menu screen for content (its options), with optional arguments. */
    fun buildMenu(content: ContentData, args: Bundle?): BaseMenuFragment

    /** The screen that shows data, ready to be passed to [navigate]. */
    fun createDestination(data: ContentData, args: Bundle?): Fragment

    fun navigate(destination: Fragment)

    fun openDetails(content: ContentData, args: Bundle?)

    fun openContent(content: ContentData, args: Bundle?)

    fun setLoading(loading: Boolean)

    fun setFullscreen(fullscreen: Boolean)

    fun pauseOuterPlayer()

    fun resumeOuterPlayer()

    /**
     * A screen shown over the TV screens as the active overlay (overlays.OverlayManager): when the
     * overlay is dismissed (ClearFieldsDismissListener.onDismissed) the screen closes.
     */
    open class OverlayScreen : androidx.fragment.app.DialogFragment(), screens.Screen {

        /** Shows this screen over [activity] as the active overlay. */
        fun show(activity: androidx.fragment.app.FragmentActivity) {
            overlays.OverlayManager.show(this, com.symerex.client.connect.core.ClearFieldsDismissListener(this, 0))
            show(activity.supportFragmentManager, "OverlayScreen")
        }

        override fun close() {
            if (isAdded) {
                dismissAllowingStateLoss()
            }
        }

        override fun onDestroy() {
            if (overlays.OverlayManager.current === this) {
                overlays.OverlayManager.current = null
            }
            super.onDestroy()
        }
    }
}
