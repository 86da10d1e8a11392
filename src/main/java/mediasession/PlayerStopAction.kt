package mediasession

import android.util.TimingLogger
import rx.functions.Action0

/**
 * Marks in the timing log that the previous player has stopped.
 */
class PlayerStopAction(val timingLogger: TimingLogger?, val kind: Int) : Action0 {
    override fun call() {
        timingLogger?.addSplit("existing playback stopped")
    }
}
