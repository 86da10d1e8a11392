package session;

/**
 * The state of the app's playback session as the device tasks read it.
 */
public final class PlaybackSession {

    /** No session plays. */
    public static final int IDLE = 0;

    /** The state now (IDLE while nothing plays). */
    public static volatile int state = IDLE;

    private PlaybackSession() {
    }
}
