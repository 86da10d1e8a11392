/*
 * Watches a media controller's playback state. When playback reaches state 3 and auto-resume is
 * allowed, it mutes the session and unregisters the shared session callback.
 */
package app.mediasession;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import app.media.url.ProgramUtils;

public final class PlaybackStateListener extends MediaControllerCompat.Callback {
    public PlaybackStateCompat lastState;
    public final MediaControllerCompat controller;

    public PlaybackStateListener(MediaControllerCompat controller) {
        this.controller = controller;
    }

    @Override
    public final void onPlaybackStateChanged(PlaybackStateCompat state) {
        // Only changes of the state value are kept. The first callback is always stored, and later
        // callbacks with the same state are ignored.
        if (this.lastState == null || this.lastState.getState() != state.getState()) {
            this.lastState = state;
            if (lastState.getState() == 3 && ProgramUtils.shouldAutoResume()) {
                SessionCustomActions.setMuteState(controller, true);
                controller.unregisterCallback(SessionCustomActions.sessionCallback);
            }
        }
    }
}
