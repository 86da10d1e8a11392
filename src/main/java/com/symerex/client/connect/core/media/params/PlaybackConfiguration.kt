package com.symerex.client.connect.core.media.params

import android.util.TimingLogger

/**
 * How one playback request is to be played: what the player may do (resume, ads, bookmarks,
 * analytics, captions), how it starts (auto play, muted, from the start, full screen) and where the
 * request came from. A new configuration allows everything and starts nothing special.
 */
class PlaybackConfiguration {

    /**
     * The decoder the engine should prefer; a preview falls back to SOFTWARE after a hardware
     * decoder error.
     */
    enum class PreferredDecoder {
        HARDWARE,
        SOFTWARE
    }

    @JvmField var timingLogger: TimingLogger? = null
    @JvmField var source: String? = null
    @JvmField var sourceDetail: String? = null
    @JvmField var startOver = false
    @JvmField var autoPlay = true
    @JvmField var fullScreen = false
    @JvmField var fullUx = false
    @JvmField var resumePlayback = false
    @JvmField var resumePosition = 0L
    @JvmField var silentPlayback = false
    @JvmField var muted = false
    @JvmField var keepSource = false
    @JvmField var reuseSettings = false
    @JvmField var isLive = false
    @JvmField var pauseOnSwitch = false
    @JvmField var decoder = PreferredDecoder.HARDWARE
    @JvmField var switchGroup: String? = null
    @JvmField var switchGroups: String? = null
    @JvmField var resumeEnabled = true
    @JvmField var adsEnabled = true
    @JvmField var bookmarksEnabled = true
    @JvmField var analyticsEnabled = true
    @JvmField var captionsEnabled = true
    @JvmField var disableSecureVideoPath = false
}
