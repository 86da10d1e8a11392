package media;

import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.mediaengine.PlayerType;

import mediasession.PlaybackSession.PlaybackListener;
import playable.Playable;

/**
 * One item the media engine can play: where it is (url, media and content ids and classes), how
 * it is played (player type, switch group, aspect ratio, start offset, configuration) and whom to
 * tell about its playback. As a Playable it gives the media URL resolver the content's id, class
 * and type.
 */
public interface MediaItem extends Playable {

    MediaConstants.MEDIA_TYPE getMediaType();

    PlayerType getPlayerType();

    String getUrl();

    String getMediaId();

    String getMediaClass();

    String getContentId();

    String getContentClass();

    String getAlternateUrl();

    String getSwitchGroup();

    String getAspectRatio();

    boolean isDaiEnabled();

    PlaybackListener getListener();

    long getDuration();

    long getStartOffset();

    PlaybackConfiguration getConfiguration();

    /** Called when the engine starts playing the item. */
    void onStart();

    /** Called when the engine stops playing the item. */
    void onStop();

    /** Whether the item is a channel with dynamic ad insertion (the same as {@link #isDaiEnabled()}). */
    default boolean isDaiChannel() {
        return isDaiEnabled();
    }

    /** The ad zone the item's ads are picked for: a live item's zone; null for other items. */
    default String getZoneId() {
        return this instanceof live.LivePlayable ? ((live.LivePlayable) this).adZone() : null;
    }

    @Override
    default String mediaId() {
        return getContentId();
    }

    /** Items carry no SKU of their own. */
    @Override
    default String skuId() {
        return "";
    }

    @Override
    default String switchGroup() {
        return getSwitchGroup();
    }

    /** Items are played with the platform's own DRM. */
    @Override
    default String drmType() {
        return "native";
    }

    @Override
    default String mediaClass() {
        return getContentClass();
    }

    @Override
    default MediaConstants.MEDIA_TYPE mediaType() {
        return getMediaType();
    }
}
