package mediasession

import app.playback.PlaybackSessionModel
import com.symerex.client.connect.core.log.Logger2
import rx.functions.Action0
import rx.functions.Action1

/**
 * Receives the fetched session model of a request. It is dropped when the request is no longer
 * the session's or another model became current while it was fetched (the session's model is
 * checked against [previousSession], the one current when the fetch began); otherwise it becomes
 * the session's model, listeners hear of the new content (reusing the player when the session is
 * the same as before) and the follow-up action runs.
 */
class PlaybackSessionFetchAction(
    val session: PlaybackSession,
    val previousSession: PlaybackSessionModel?,
    val request: PlaybackSession.PlaybackRequest,
    val action: Action0
) : Action1<PlaybackSessionModel> {

    override fun call(model: PlaybackSessionModel) {
        if (!session.isSessionRequestCurrent(previousSession, request)) {
            return
        }
        session.currentSession = model
        val reuse = previousSession != null && previousSession === model
        Logger2.getInstance().info("MediaSession", "session model stored for ref id {}", request.refId)
        session.listenerProxy.onContentChanged(model.liveContent?.channel, session.sessionType, reuse)
        action.call()
    }
}
