package mediasession

import android.content.Context
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.session.State
import com.symerex.client.mediaengine.MediaException

/**
 * Listens to the session's current player and passes what it does on to the session: its
 * listeners hear of playing, pausing, stopping and the end of the content, and an error puts the
 * session into its error state.
 */
class SessionHelper(val context: Context, val session: PlaybackSession, val listener: PlaybackSession.PlaybackListener) :
    players.PlayerListener() {

    override fun onPlaying() {
        listener.onPlaybackStarted()
    }

    override fun onPaused() {
        listener.onPlaybackPaused()
    }

    override fun onCompleted() {
        listener.onProgramEnded()
    }

    override fun onStopped() {
        Logger2.getInstance().debug("MediaSession", "player {} stopped", session.player)
    }

    override fun onBuffering(buffering: Boolean) {
        if (buffering) session.sessionState.publishBuffering() else session.sessionState.publish()
    }

    override fun onPositionChanged(position: Long) {
        session.lastPosition = position
        // A playing session reports its position as it moves on (a restart plays on from it).
        if (session.sessionState.state == State.PLAYING) {
            session.sessionState.publish()
        }
    }

    override fun onError(message: String?, errorType: String?, errorCode: Long) {
        session.sessionState.onError(MediaException(message, errorCode))
    }
}
