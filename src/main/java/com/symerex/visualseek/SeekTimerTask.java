package com.symerex.visualseek;

import java.util.TimerTask;

/**
 * Runs the prefetch of one seek position when its delay has passed.
 */
public final class SeekTimerTask extends TimerTask {
    public final SeekPositionScheduler scheduler;
    public final int position;

    public SeekTimerTask(SeekPositionScheduler scheduler, int position) {
        this.scheduler = scheduler;
        this.position = position;
    }

    @Override
    public void run() {
        scheduler.prefetchAt(position);
    }
}
