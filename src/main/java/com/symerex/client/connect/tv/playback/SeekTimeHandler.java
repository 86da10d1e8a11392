/*
 * Receives a time in milliseconds as a Long and passes the stored position to the host's
 * updateSeekPosition. The time is passed only when mode is 25, and 0 is passed for any other mode.
 */
package com.symerex.client.connect.tv.playback;

import callbacks.ActionCallback;

public final class SeekTimeHandler implements ActionCallback {

    public final int mode;

    public final int position;

    public final PlaybackSeekHost player;

    public SeekTimeHandler(PlaybackSeekHost player, int mode, int position) {
        this.player = player;
        this.mode = mode;
        this.position = position;
    }

    @Override
    public final void call(Object rtn) {
        Long timeMs = (Long) rtn;
        player.updateSeekPosition(this.position, this.mode == 25 ? timeMs.longValue() : 0L);
    }
}
