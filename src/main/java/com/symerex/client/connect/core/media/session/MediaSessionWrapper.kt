package com.symerex.client.connect.core.media.session

import mediasession.PlaybackSession

/**
 * A media session made for a screen, released with the screen.
 */
class MediaSessionWrapper(@JvmField val sessionController: PlaybackSession) {

    /** The session that reports the player's connection records (the same as [sessionController]). */
    @JvmField
    val listeners: PlaybackSession = sessionController

    /** The token of the session's media session, for a media controller. */
    fun getSessionToken(): android.support.v4.media.session.MediaSessionCompat.Token =
        sessionController.mediaSession.sessionToken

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
