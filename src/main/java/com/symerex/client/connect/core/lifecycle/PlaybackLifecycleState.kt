package com.symerex.client.connect.core.lifecycle

/**
 * Whether the full-screen player is playing, for the parts of the app that act differently then.
 */
class PlaybackLifecycleState private constructor() {

    @Volatile
    var isPlaying: Boolean = false

    companion object {
        private val INSTANCE = PlaybackLifecycleState()

        @JvmStatic
        fun getInstance(): PlaybackLifecycleState = INSTANCE
    }
}
