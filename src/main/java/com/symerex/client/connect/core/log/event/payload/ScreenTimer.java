package com.symerex.client.connect.core.log.event.payload;

import android.os.SystemClock;

/** Measures how long the user has been on the current screen. */
public final class ScreenTimer {
    private long startMillis = SystemClock.elapsedRealtime();

    /** A new screen is shown: counting starts again from zero. */
    public synchronized void reset() {
        startMillis = SystemClock.elapsedRealtime();
    }

    public synchronized long getElapsedMillis() {
        return SystemClock.elapsedRealtime() - startMillis;
    }
}
