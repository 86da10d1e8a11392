package com.symerex.client.connect.core

import com.symerex.client.connect.core.log.Logger2
import mediasession.PlaybackSession
import rx.functions.Action1

/**
 * Merged error callback of the app's RxJava 1 chains: each kind is one callback, run on the given
 * target. Kind 4 is a media session's error callback for fetching, authorising and restarting
 * playback: the session goes into its error state, which its controllers see.
 */
class ConnectAction(@JvmField val target: Any, @JvmField val kind: Int) : Action1<Throwable> {
    override fun call(error: Throwable) {
        when (kind) {
            4 -> {
                val session = target as PlaybackSession
                Logger2.getInstance().error("MediaSession", "playback request failed: {}", error)
                if (!session.isReleased) {
                    session.sessionState.onError(error)
                }
            }
            else -> throw IllegalStateException("ConnectAction kind $kind is not handled")
        }
    }
}
