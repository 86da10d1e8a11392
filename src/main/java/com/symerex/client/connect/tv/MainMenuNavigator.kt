package com.symerex.client.connect.tv

import android.app.Activity
import com.symerex.client.connect.tv.menu.MenuNavigator

/**
 * The main TV menu host seen from playback: the activity it runs in, and the news that playback
 * has started (so the menu can step aside for the player).
 */
interface MainMenuNavigator : MenuNavigator {
    val activity: Activity?

    fun onPlaybackStarted()
}
