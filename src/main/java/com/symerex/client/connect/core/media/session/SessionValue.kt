package com.symerex.client.connect.core.media.session

import com.symerex.client.connect.core.log.Logger2
import mediasession.PlaybackSession

/**
 * The result of making a session: the session itself, and the completion of its creation step.
 */
class SessionValue(private val session: PlaybackSession) : MediaSessionFactory.SessionResult, MediaSessionFactory.SessionCallback {

    var completed = false
        private set

    override fun getSession(): PlaybackSession = session

    override fun onComplete() {
        completed = true
        Logger2.getInstance().debug("MediaSessionFactory", "session {} created ({} sessions)", session.sessionType, MediaSessionFactory.sessions.size)
    }
}
