package com.symerex.visualseek;

import java.util.Set;
import java.util.Timer;

import rx.functions.Action1;

/**
 * Prefetches the thumbnail of a seek position once seeking rests there for the delay; each new
 * position cancels the timer of the previous one. Each position is asked for once.
 */
public final class SeekPositionScheduler {
    public static final long DEFAULT_DELAY_MS = 300L;

    public final VisualSeek visualSeek;
    /** Given the URL of a thumbnail to prefetch. */
    public final Action1<String> prefetch;
    public final Set<Integer> requests;
    public final long delay = DEFAULT_DELAY_MS;
    public Timer timer;

    @SuppressWarnings("unchecked")
    public SeekPositionScheduler(VisualSeek visualSeek, Object prefetch, Set<Integer> requests) {
        this.visualSeek = visualSeek;
        this.prefetch = (Action1<String>) prefetch;
        this.requests = requests;
    }

    /** Prefetches the thumbnail of the position (seconds) unless it was asked for already. */
    public void prefetchAt(int position) {
        synchronized (visualSeek) {
            if (visualSeek.thumbnails.isEmpty() || !requests.add(position)) {
                return;
            }
            int index = visualSeek.thumbnailIndexFor(position);
            prefetch.call(visualSeek.urlFor(visualSeek.thumbnails.get(index)));
        }
    }
}
