package com.symerex.client.connect.core

import com.symerex.client.connect.core.log.Logger2
import mediasession.PlaybackSession
import rx.functions.Action0

/**
 * Merged follow-up callback of the app's RxJava 1 chains: each kind is one callback. Kind 3 runs
 * once a TV live request built from the local guide has started playing: listeners hear of the new
 * content.
 */
class ConnectListener(@JvmField val kind: Int, @JvmField val target: Any, @JvmField val argument: Any?) : Action0 {
    override fun call() {
        when (kind) {
            3 -> {
                val session = target as PlaybackSession
                val request = argument as PlaybackSession.PlaybackRequest
                Logger2.getInstance().info("MediaSession", "started live playback for ref id {}", request.refId)
                val channel = session.currentSession?.liveContent?.channel
                session.listenerProxy.onContentChanged(channel, session.sessionType, false)
            }
            else -> throw IllegalStateException("ConnectListener kind $kind is not handled")
        }
    }
}
