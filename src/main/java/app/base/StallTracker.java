package app.base;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts the stalls (rebuffering) of one playback: each entry of stalls is the length of one
 * stall in milliseconds. A stall that is still going on is not in the list yet.
 */
public final class StallTracker {
    public final List<Long> stalls = new ArrayList<>();

    private long stallStart = -1L;

    /** Playback has stopped to buffer. A second call while stalled is ignored. */
    public synchronized void onStallStarted() {
        if (stallStart < 0) {
            stallStart = SystemClock.elapsedRealtime();
        }
    }

    /** Playback goes on; the stall is added to the list. */
    public synchronized void onStallEnded() {
        if (stallStart >= 0) {
            stalls.add(SystemClock.elapsedRealtime() - stallStart);
            stallStart = -1L;
        }
    }

    public synchronized boolean isStalled() {
        return stallStart >= 0;
    }

    /** Sum of the finished stalls, in milliseconds. */
    public synchronized long getTotalStallTime() {
        long total = 0L;
        for (Long stall : stalls) {
            total += stall;
        }
        return total;
    }

    public synchronized void reset() {
        stalls.clear();
        stallStart = -1L;
    }
}
