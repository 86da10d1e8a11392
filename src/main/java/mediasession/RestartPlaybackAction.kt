package mediasession

import android.util.TimingLogger
import com.symerex.client.connect.core.media.session.State
import rx.functions.Action0

/**
 * Once the previous player has stopped, the session is stopped and the current request is
 * started again from authorisation.
 */
class RestartPlaybackAction(
    val session: PlaybackSession,
    val timingLogger: TimingLogger?,
    val playedFromStart: Boolean,
    val callback: Action0
) : Action0 {
    override fun call() {
        if (session.isReleased) return
        session.player?.release()
        session.player = null
        session.sessionState.setState(State.STOPPED, false)
        session.startPlayback(timingLogger, playedFromStart, callback)
    }
}
