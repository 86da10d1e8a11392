package analytics;

/**
 * Told of playback events, for example a change of the played format.
 */
public interface PlaybackListener {

    void onPlaybackEvent();

    /**
     * When and in which media an event happened.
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
