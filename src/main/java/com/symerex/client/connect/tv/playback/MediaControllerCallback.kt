package com.symerex.client.connect.tv.playback

/**
 * The media controller callback of the TV menu's [PlaybackController] (the menu calls it by this
 * name): its [PlaybackStateListener].
 */
typealias MediaControllerCallback = PlaybackStateListener
