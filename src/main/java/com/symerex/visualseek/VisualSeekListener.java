package com.symerex.visualseek;

import thumbnails.BaseThumbnailLoader;

/** Follows the seek bar of a visual seek: the frames around the seek position are fetched by its loader. */
public class VisualSeekListener {

    public final BaseThumbnailLoader loader;

    public VisualSeekListener(BaseThumbnailLoader loader) {
        this.loader = loader;
    }
}
