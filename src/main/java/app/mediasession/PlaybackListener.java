package app.mediasession;

/**
 * Told of the two kinds of events a media session reports to its listeners: the primary one (for
 * example playback started) and the secondary one (for example playback ended).
 */
public interface PlaybackListener {

    void onPrimaryEvent();

    void onSecondaryEvent();

    /**
     * When and at which position an event happened.
     */
    final class EventInfo {
        /** Wall-clock time of the event, in milliseconds. */
        public final long realtimeMs;
        /** Position in the played media, in milliseconds. */
        public final long positionMs;

        public EventInfo(long realtimeMs, long positionMs) {
            this.realtimeMs = realtimeMs;
            this.positionMs = positionMs;
        }
    }
}
