package player;

/**
 * The player's side of a playback session, as the media error reports read it: whether the
 * content plays with Dolby audio.
 */
public final class PlaybackSession {

    public boolean dolbyEnabled;

    public PlaybackSession(boolean dolbyEnabled) {
        this.dolbyEnabled = dolbyEnabled;
    }
}
