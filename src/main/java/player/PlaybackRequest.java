package player;

import com.symerex.client.connect.core.media.params.PlaybackConfiguration;

import app.base.BasePlayer;

/**
 * One request to the launcher: the player that plays, where in the content it starts and how it
 * plays.
 */
public final class PlaybackRequest {

    /**
     * A start position in seconds from the start of the content.
     */
    public static final class Bookmark {
        public final long positionSeconds;

        public Bookmark(long positionSeconds) {
            this.positionSeconds = positionSeconds;
        }

        public long getPositionSeconds() {
            return positionSeconds;
        }
    }

    public final BasePlayer player;
    public final Bookmark bookmark;
    public final PlaybackConfiguration playbackOptions;

    public PlaybackRequest(BasePlayer player, Bookmark bookmark, PlaybackConfiguration playbackOptions) {
        this.player = player;
        this.bookmark = bookmark;
        this.playbackOptions = playbackOptions;
    }
}
