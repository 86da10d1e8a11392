package mediasession

import android.util.TimingLogger
import rx.functions.Action0

/**
 * Run once the session model of a request is stored: kind 0 starts its playback.
 */
class ActionFetch(val kind: Int, val session: PlaybackSession, val timingLogger: TimingLogger?) : Action0 {
    override fun call() {
        timingLogger?.addSplit("session model fetched")
        val model = session.currentSession ?: return
        session.startPlayback(timingLogger, model.playedFromStart, null)
    }
}
