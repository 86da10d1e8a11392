package com.symerex.client.connect.tv

import com.symerex.client.connect.tv.menu.MenuNavigator

/**
 * The TV menu host as the parental-control callbacks use it: once content is unlocked the menu is
 * made active again and refreshed.
 */
interface MenuController : MenuNavigator {
    /** Makes the menu take (true) or give up (false) the keys and focus. */
    fun setActive(active: Boolean)

    /** Rebinds the menu's current screen. */
    fun refresh()
}
