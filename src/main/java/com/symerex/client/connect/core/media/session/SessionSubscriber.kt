package com.symerex.client.connect.core.media.session

import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import mediasession.PlaybackSession
import rx.CompletableEmitter

/**
 * Waits for a session to stop: completes the emitter at the first stopped (or failed) playback
 * state and stops listening.
 */
class SessionSubscriber(val session: PlaybackSession, val emitter: CompletableEmitter) : MediaControllerCompat.Callback() {

    private var done = false

    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
        val value = state?.state ?: return
        if (!done && (value == PlaybackStateCompat.STATE_STOPPED || value == PlaybackStateCompat.STATE_ERROR)) {
            done = true
            session.mediaController.unregisterCallback(this)
            emitter.onCompleted()
        }
    }

    override fun onSessionDestroyed() {
        if (!done) {
            done = true
            emitter.onCompleted()
        }
    }
}
