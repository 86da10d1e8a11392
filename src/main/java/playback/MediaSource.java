/*
 * Holds the playback parameters shared by live, VOD and recording sources, copied once from a
 * builder at construction and exposed through the MediaItem interface. Subclasses supply
 * getMediaType. They may override the defaults for media class, media id, aspect ratio, DAI flag
 * and duration, which return empty strings, false or the builder's values.
 */
package playback;

import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.mediaengine.PlayerType;

import mediasession.PlaybackSession.PlaybackListener;

import media.MediaItem;

import app.media.url.ProgramUtils;

public abstract class MediaSource implements MediaItem {
    public final String aspectRatio;
    public final PlaybackConfiguration configuration;
    public final long duration;
    public final PlaybackListener listener;
    public final PlayerType playerType;
    public final long startOffset;
    public final String switchGroup;
    public final String url;

    public MediaSource(MediaSourceBuilder<?> builder) {
        this.url = builder.url;
        this.duration = builder.duration;
        this.startOffset = builder.startOffset;
        this.switchGroup = builder.switchGroup;
        this.aspectRatio = builder.aspectRatio;
        // getMediaType is called here before subclass fields are assigned, so overrides must not
        // depend on their own fields. The builder uses the same transport-key mapping, which keeps
        // the player type consistent with the switch group chosen there.
        this.playerType = ProgramUtils.getPlayerType2(ProgramUtils.getTransportKey(getMediaType()));
        this.listener = builder.listener;
        this.configuration = builder.configuration;
    }

    @Override
    public final PlayerType getPlayerType() {
        return this.playerType;
    }

    @Override
    public final String getUrl() {
        return this.url;
    }

    @Override
    public String getMediaClass() {
        return "";
    }

    @Override
    public final String getSwitchGroup() {
        return this.switchGroup;
    }

    @Override
    public String getAspectRatio() {
        return this.aspectRatio;
    }

    @Override
    public String getMediaId() {
        return "";
    }

    @Override
    public boolean isDaiEnabled() {
        return false;
    }

    @Override
    public final PlaybackListener getListener() {
        return this.listener;
    }

    @Override
    public long getDuration() {
        return this.duration;
    }

    @Override
    public final long getStartOffset() {
        return this.startOffset;
    }

    /**
     * Start and stop hooks are final no-ops, so subclasses cannot attach behaviour to them.
     */
    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final PlaybackConfiguration getConfiguration() {
        return this.configuration;
    }
}
