package com.symerex.client.connect.tv.playback

/**
 * Log tag used by the standby timer.
 */
object PlaybackLogTags {
    /**
     * Evaluates to "StandbyTimer", the simple class name.
     */
    val TAG = StandbyTimer::class.java.simpleName
}
