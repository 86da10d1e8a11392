package app.mediasession;

import android.support.v4.media.session.MediaControllerCompat;

import com.symerex.client.rest.data.ProgramData;

/**
 * The live playback of a media session as the screen hosting it watches it (PlaybackTask kind 4):
 * playback that a blackout paused is resumed when {@link #resumeOnBlackout} is set, and once the
 * program playing has ended playback pauses and the postroll is started, once per program
 * ({@link #postrollShown}, {@link #lastProgram}).
 */
public final class PlaybackSession {
    /** The media session controller that plays. */
    public final mediasession.PlaybackSession controller;
    /** The controller of its media session (the transport controls and the playback state). */
    public final MediaControllerCompat mediaController;
    /** Told when the end of the program pauses playback. */
    public final mediasession.PlaybackSession.PlaybackListener listener;
    /** The screen the postroll is shown on. */
    public final Object host;

    /** Whether playback paused by a blackout is resumed once the blackout is over. */
    public boolean resumeOnBlackout;
    /** Set once the postroll of the program has been started. */
    public boolean postrollShown;
    /** The program whose end started the postroll. */
    public ProgramData lastProgram;

    public PlaybackSession(mediasession.PlaybackSession controller,
                           mediasession.PlaybackSession.PlaybackListener listener, Object host) {
        this.controller = controller;
        this.mediaController = controller.mediaController;
        this.listener = listener;
        this.host = host;
    }
}
