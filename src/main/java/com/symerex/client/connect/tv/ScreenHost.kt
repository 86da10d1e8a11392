package com.symerex.client.connect.tv

import com.symerex.client.connect.tv.menu.MenuNavigator

/**
 * The TV screen host as the playback error dialog uses it: it closes the screen shown over the
 * player.
 */
interface ScreenHost : MenuNavigator {
    /** Closes the screen shown now (the menu or overlay over the player). */
    fun dismiss()
}
