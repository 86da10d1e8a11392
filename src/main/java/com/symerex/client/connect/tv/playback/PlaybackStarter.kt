package com.symerex.client.connect.tv.playback

import android.app.Activity
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.menu.MenuNavigator

/**
 * Starts the TV's initial playback (the channel the profile watched last, else the first one) on
 * the screen [host]; the activity is the playback host when it is one, else [host] is.
 */
class PlaybackStarter(private val activity: Activity?, private val host: MenuNavigator) {

    /** Starts the initial playback; [fromDeepLink] when a deep link asked for it. */
    fun start(fromDeepLink: Boolean) {
        val playbackHost = (activity as? PlaybackHost) ?: (host as PlaybackHost)
        PlaybackHelper(playbackHost, host).startInitialPlayback(fromDeepLink)
    }
}
