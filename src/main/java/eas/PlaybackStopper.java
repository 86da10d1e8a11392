/*
 * Ends alert playback recorded in PlaybackState2. If the flag is set, it clears the flag and
 * resumes the saved content, or starts initial playback when nothing was saved.
 */
package eas;

import com.symerex.client.connect.tv.PlaybackHost;
import com.symerex.client.connect.tv.menu.MenuNavigator;
import com.symerex.client.connect.tv.playback.PlaybackHelper;

public final class PlaybackStopper
implements Runnable {
    public final PlaybackState2 state;

    public PlaybackStopper(PlaybackState2 playbackState2) {
        this.state = playbackState2;
    }

    @Override
    public final void run() {
        PlaybackState2 playbackState2 = this.state;
        // Without the flag nothing happens, so a stop with no matching start is ignored.
        if (playbackState2.alertPlaying) {
            playbackState2.alertPlaying = false;
            if (playbackState2.pendingContent != null) {
                MenuNavigator menuNavigator = playbackState2.view;
                PlaybackHost playbackHost = playbackState2.owner;
                new PlaybackHelper(playbackHost, menuNavigator).startPlayback(playbackState2.pendingContent);
                // Cleared after use, so a later stop cannot replay the same content.
                playbackState2.pendingContent = null;
            } else {
                MenuNavigator menuNavigator = playbackState2.view;
                PlaybackHost playbackHost = playbackState2.owner;
                new PlaybackHelper(playbackHost, menuNavigator).startInitialPlayback(false);
            }
        }
    }
}
