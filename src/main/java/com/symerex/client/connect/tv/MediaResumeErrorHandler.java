/*
 * Error callback for a media resume lookup. It logs the channel id, the program time and the error
 * at debug level, then falls back to starting initial playback through a PlaybackHelper built from
 * the resumer's host and menu.
 */
package com.symerex.client.connect.tv;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.tv.playback.PlaybackHelper;

import actions.ActionCallback;

/**
 * Error handler for media resume failure.
 */
public final class MediaResumeErrorHandler implements ActionCallback {

    public final MediaResumer resumer;
    public final String channelId;
    public final long programTime;

    /** Constructor */
    public MediaResumeErrorHandler(MediaResumer mediaResumer, String channelId, long programTime) {
        resumer = mediaResumer;
        this.channelId = channelId;
        this.programTime = programTime;
    }

    @Override
    public final void call(Object value) {
        // The value must be a Throwable; any other type throws ClassCastException here.
        Throwable error = (Throwable) value;
        Logger2.get()
                .debug("c", "Media resume: could not get program data for channel id {} at time {}, error: {}",
                        channelId, programTime, error);
        new PlaybackHelper(resumer.host, resumer.menu).startInitialPlayback(false);
    }
}
