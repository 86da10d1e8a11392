/*
 * Handles playback start errors in two modes, chosen by kind. Kind 0 only tells the TvController
 * that the start failed. Other kinds log the error's cause and, for a PlaybackException with error
 * code 14, may start the initial playback again.
 */
package com.symerex.client.connect.tv.playback;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.authorization.PlaybackException;
import com.symerex.client.connect.tv.TvController;

import callbacks.ActionCallback;
import app.media.url.AppSettingsHolder;

public final class PlaybackErrorHandler implements ActionCallback {

    public final int kind;

    public final PlaybackHelper owner;

    public PlaybackErrorHandler(PlaybackHelper owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void call(Object rtn) {
        switch (kind) {
            case 0:
                Throwable e = (Throwable) rtn;
                ((TvController) owner.playbackCallback).onPlaybackStartFailed();
                break;
            default:
                e = (Throwable) rtn;
                Logger2.getInstance().error("o0", "Error while trying to start playback {}",
                        new Object[]{e.getCause()});

                // Any other throwable or error code ends handling after the log line.
                if (!(e instanceof PlaybackException)
                        || ((PlaybackException) e).getErrorCode() != 14) {
                    break;
                }

                MediaControllerCompat mediaController = AppSettingsHolder.getInstance().mediaController;
                // State stays 0, PlaybackStateCompat.STATE_NONE, when there is no controller or no
                // playback state, so a missing session counts as idle.
                int state = 0;
                if (mediaController != null) {
                    PlaybackStateCompat mediaPlaybackState = mediaController.getPlaybackState();
                    if (mediaPlaybackState != null) {
                        state = mediaPlaybackState.getState();
                    }
                }

                // The retry happens only when nothing is playing, none (0) or stopped (1), so an
                // active session is not restarted.
                if (state == 0 || state == 1) {
                    owner.startInitialPlayback(true);
                }
                break;
        }
    }
}
