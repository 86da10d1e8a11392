/*
 * Static helpers that send boolean custom actions (mute, auto-resume, closed captions) to a media
 * session through its controller's transport controls. Each action carries one flag under its own
 * key.
 */
package app.mediasession;

import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;

import mediasession.PlaybackSession;

public final class SessionCustomActions {
    /**
     * Shared with PlaybackStateListener, which unregisters this callback from the controller once
     * it mutes.
     */
    public static PlaybackStateListener sessionCallback;

    public final PlaybackSession session;

    public SessionCustomActions(PlaybackSession session) {
        this.session = session;
    }

    public static void setMuteState(MediaControllerCompat mediaController, boolean state) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("muteState", state);
        mediaController.getTransportControls().sendCustomAction("muteCustomAction", bundle);
    }

    public static void setAutoResumeState(MediaControllerCompat mediaController, boolean state) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("autoResumeState", state);
        mediaController.getTransportControls().sendCustomAction("autoResumeCustomAction", bundle);
    }

    public static void setClosedCaptionsState(MediaControllerCompat mediaController, boolean state) {
        // Only this helper accepts a null controller; the other two dereference it directly.
        if (mediaController == null) return;

        Bundle bundle = new Bundle();
        bundle.putBoolean("ccState", state);
        mediaController.getTransportControls().sendCustomAction("ccCustomAction", bundle);
    }
}
