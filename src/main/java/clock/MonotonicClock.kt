package clock

import com.torvatro.kmm.reta.api.Clock
import time.MonotonicTimeSource
import time.TimeConstants

/**
 * Marks taken from System.nanoTime, counted from the first reading of the process, so they do
 * not jump when the wall clock is changed.
 */
class MonotonicClock : Clock {
    override fun markNow(): MonotonicTimeSource.ValueTimeMark =
        MonotonicTimeSource.ValueTimeMark(System.nanoTime() - TimeConstants.startNanos)
}
