package app.tracking;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.constants.MediaConstants;

/**
 * Tracks what a player plays for analytics: the media type, the position playback started at and
 * the length of the content (-1 for live, which has no end). The last tracked values are kept.
 */
public final class PlaybackTracker {
    public MediaConstants.MEDIA_TYPE mediaType;
    public long startPosition = -1L;
    public long duration = -1L;
    public long trackedAt = 0L;

    public void trackPlayback(MediaConstants.MEDIA_TYPE type, long position, long length) {
        this.mediaType = type;
        this.startPosition = position;
        this.duration = length;
        this.trackedAt = System.currentTimeMillis();
        Logger2.getInstance().debug("PlaybackTracker", "track playback {} from {} of {}", type, position, length);
    }

    public boolean isTracking() {
        return mediaType != null;
    }

    public void reset() {
        mediaType = null;
        startPosition = -1L;
        duration = -1L;
        trackedAt = 0L;
    }
}
