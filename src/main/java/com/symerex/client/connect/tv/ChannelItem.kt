package com.symerex.client.connect.tv

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.tv.menu.MenuNavigator

/**
 * The TV screen that channels, the menu and overlays live in, as its menu screens use it: it
 * moves between menu screens, shows overlays and opens content.
 */
interface ChannelItem : MenuNavigator {
    val activity: Activity?
    val context: Context

    /** The menu screen shown now, if any. */
    val currentFragment: Fragment?

    /** The fragment of the channel (playback) area. */
    val channelItemFragment: Fragment

    /** The fragment the host shows in its content area, if any. */
    val fragment: Fragment?

    /** True while the app's startup has not finished. */
    var startupPending: Boolean

    /** Goes back one menu screen; true when there was one to go back to. */
    fun navigateBack(animate: Boolean = true): Boolean

    /** Told after [navigateBack] went back. */
    fun onNavigatedBack()

    fun navigateTo(fragment: Fragment, addToBackStack: Boolean)

    fun showFragment(fragment: Fragment)

    fun showFragment(fragment: Fragment, addToBackStack: Boolean)

    fun show(fragment: Fragment, addToBackStack: Boolean)

    fun hideFragment()

    fun showOverlay(fragment: Fragment)

    fun closeOverlay(animate: Boolean)

    fun createFragment(content: ContentData, args: Bundle?): Fragment

    fun openDetails(content: ContentData, args: Bundle?)

    fun openContent(content: ContentData, extras: Bundle?)

    fun onContentFocused(content: ContentData?, extras: Bundle?)

    fun openMenu()

    /**
     * True when the menu can be opened now: the screen is still up and, with [whenClosed], the
     * menu is not already open.
     */
    fun isMenuReady(whenClosed: Boolean): Boolean

    /** Hides what shows over the player (the menu with its screens), leaving the player. */
    fun hide()

    fun closeMenu(animate: Boolean)

    fun refreshMenu()

    fun selectMenu(menuClass: Class<*>)

    fun close(animate: Boolean)

    fun dismiss(animate: Boolean)

    fun setActive(active: Boolean)

    fun setLoading(loading: Boolean)

    fun setPlaybackPaused(paused: Boolean)

    fun showControls()

    fun refreshChannel()

    fun transferPlayback()

    fun awaitStartup()

    fun onStartupReady()
}
