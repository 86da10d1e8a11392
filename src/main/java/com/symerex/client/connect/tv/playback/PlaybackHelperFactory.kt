package com.symerex.client.connect.tv.playback

import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.menu.MenuNavigator

/**
 * A playback helper for a host and navigator that the caller holds as nullable fields; both must
 * be set by then (the player's host sets them when it creates the player).
 */
fun PlaybackHelper(playbackCallback: PlaybackHost?, viewHost: MenuNavigator?): PlaybackHelper =
    PlaybackHelper(
        playbackCallback ?: throw IllegalStateException("the player has no playback host"),
        viewHost ?: throw IllegalStateException("the player has no navigator")
    )
