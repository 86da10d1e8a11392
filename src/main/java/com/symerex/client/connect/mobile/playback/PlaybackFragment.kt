package com.symerex.client.connect.mobile.playback

/**
 * The mobile player screen under the name the track-picker callbacks (DispatchTask 11,
 * MessageTask 16) use: [MobilePlaybackFragment], which holds populateList and tracksInfo.
 */
typealias PlaybackFragment = MobilePlaybackFragment
