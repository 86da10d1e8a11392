package com.symerex.client.connect.core.media.session

import app.media.url.AppSettingsHolder
import app.mediasession.SessionStartAction
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.log.Logger2
import mediasession.PlaybackSession
import rx.Completable
import rx.CompletableEmitter
import rx.functions.Action1
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the media sessions the app has made and tells its listeners of each new one. instance
 * stops every session and completes once all have stopped (used before logging out).
 */
object MediaSessionFactory {

    /** Told of each session made. */
    fun interface SessionListener {
        fun onSessionCreated(session: PlaybackSession)
    }

    /** Gives the session a creation step produced. */
    interface SessionResult {
        fun getSession(): PlaybackSession
    }

    /** Told when the creation step of a session has completed. */
    interface SessionCallback {
        fun onComplete()
    }

    @JvmField
    val sessions = CopyOnWriteArrayList<PlaybackSession>()

    @JvmField
    val listeners = CopyOnWriteArrayList<SessionListener>()

    @JvmStatic
    val instance: Completable
        get() = Completable.defer {
            @Suppress("UNCHECKED_CAST")
            Completable.merge(sessions.map { Completable.fromEmitter(SessionStartAction(it) as Action1<CompletableEmitter>) })
        }

    /**
     * Records a new session and tells the listeners; a MAIN session becomes the app's main session.
     */
    @JvmStatic
    fun register(session: PlaybackSession) {
        sessions.add(session)
        if (session.sessionType == MediaSessionType.MAIN) {
            AppSettingsHolder.getInstance().setMainSession(session)
        }
        for (listener in listeners) {
            listener.onSessionCreated(session)
        }
    }

    @JvmStatic
    fun release(session: PlaybackSession) {
        if (AppSettingsHolder.getInstance().sessionController === session) {
            AppSettingsHolder.getInstance().setMainSession(null)
        }
        if (sessions.remove(session)) {
            Logger2.getInstance().debug("MediaSessionFactory", "session {} removed", session)
        }
    }
}
