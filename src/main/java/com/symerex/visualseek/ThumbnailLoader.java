package com.symerex.visualseek;

import thumbnails.BaseThumbnailLoader;

/** The range of visual seek frames fetched around the one shown. */
public final class ThumbnailLoader {

    /** Guards the ranges of the thumbnail loaders. */
    public static final Object LOCK = new Object();

    /** The frames fetched on either side of the one shown. */
    public static final int RANGE = 50;

    private ThumbnailLoader() {
    }

    /** The first frame to fetch around {@code index}: RANGE before it, but not one without an image. */
    public static int headIndex(BaseThumbnailLoader loader, Integer index) {
        int first = loader.visualSeek.firstIndex + 1;
        return Math.max(Math.max(first, 0), (index == null ? 0 : index) - RANGE);
    }

    /** The last frame to fetch around {@code index}: RANGE after it, but not past the last frame. */
    public static int tailIndex(BaseThumbnailLoader loader, Integer index) {
        int last = loader.visualSeek.times.size() - 1;
        return Math.max(0, Math.min(last, (index == null ? 0 : index) + RANGE));
    }
}
