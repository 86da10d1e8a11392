package com.symerex.client.connect.core.media.session

import mediasession.PlaybackSession

/**
 * A media session made for a screen, released with the screen.
 */
class MediaSessionWrapper(@JvmField val sessionController: PlaybackSession) {

    /** Stops and releases the session's player and media session, and forgets the session. */
    fun release() {
        val session = sessionController
        if (session.isReleased) return
        session.isReleased = true
        session.blackoutController.stop()
        session.player?.release()
        session.player = null
        session.mediaSession.isActive = false
        session.mediaSession.release()
        MediaSessionFactory.release(session)
    }
}
