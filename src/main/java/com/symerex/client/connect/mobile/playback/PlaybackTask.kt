package com.symerex.client.connect.mobile.playback

/**
 * A step of the phone player posted on its handler, chosen by [kind]: 2 closes the player after an
 * error alert (its controls and overlay are already cleared, see z_2's error listener).
 */
class PlaybackTask(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            2 -> (target as MobilePlaybackFragment).dismissPlayback()
            else -> throw IllegalStateException("no player step $kind")
        }
    }
}
