package com.symerex.client.connect.tv

import androidx.fragment.app.Fragment
import com.symerex.client.connect.tv.menu.MenuNavigator
import parental.ParentalControlScreen

/**
 * The stack of screens inside the TV menu (settings, profiles, parental controls, the postroll
 * and loading screens): screens are pushed on top of the current one and popped off it.
 */
interface TvMenuNavigator : MenuNavigator {

    /** The screen on top of the menu stack, or null when the menu shows none. */
    val currentScreen: Fragment?

    /** Shows [fragment] on top of the current screen; [addToBackStack] lets Back return. */
    fun pushFragment(fragment: Fragment, addToBackStack: Boolean)

    /** Closes the screen on top, returning to the one under it. */
    fun popBackStack()

    /** Closes the screen on top; [animate] slides it out. */
    fun dismissCurrent(animate: Boolean)

    /** Hides every menu; [animate] slides them out. */
    fun hideMenus(animate: Boolean)

    /** Forgets the selected menu entries, so the menu opens at its start again. */
    fun resetMenuState()

    /** Shows the loading screen for [content] (the item about to play). */
    fun showLoading(content: Any?)

    /** Pushes [fragment] so that Back returns to the current screen. */
    fun navigateTo(fragment: Fragment) = pushFragment(fragment, true)

    /** Pushes the parental controls screen. */
    fun navigateTo(screen: ParentalControlScreen) = pushFragment(screen.createFragment(), true)
}
