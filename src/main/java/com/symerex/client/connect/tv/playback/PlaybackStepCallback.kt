package com.symerex.client.connect.tv.playback

import com.symerex.client.connect.core.log.Logger2
import rx.functions.Action1

/**
 * Error step of the helper's playback chains: kind 0 the initial playback, kind 1 a playback
 * request. The failure is logged and shown to the user.
 */
class PlaybackStepCallback(val helper: PlaybackHelper, val kind: Int) : Action1<Throwable> {
    override fun call(error: Throwable) {
        val step = if (kind == 0) "initial playback" else "playback request"
        Logger2.getInstance().error("o0", "{} failed: {}", step, error)
        helper.showPlaybackError(error.message, error)
    }
}
