/*
 * Describes an on-demand title for playback. The builder passes the title's aspect ratio and a
 * false DAI flag to the shared builder, which resolves the switch group. The source then answers
 * content queries from the stored title. The alternate URL is whatever label was set on the
 * builder, which is empty by default.
 */
package playback;

import android.content.Context;

import com.symerex.client.connect.core.datasources.ContentDataUtils;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.rest.data.VideoOnDemandData;

import mediasession.PlaybackSession.PlaybackListener;

public final class VodMediaSource extends MediaSource {
    public final String alternateUrl;
    public final VideoOnDemandData vod;

    public static final class VodMediaSourceBuilder extends MediaSourceBuilder<VodMediaSourceBuilder> {
        public final VideoOnDemandData vod;

        public VodMediaSourceBuilder(Context context, VideoOnDemandData vod, PlaybackListener listener, PlaybackConfiguration configuration) {
            super(VodMediaSourceBuilder.class, context, MediaConstants.MEDIA_TYPE.VOD, vod.media_aspect_ratio, listener, configuration, false);
            this.vod = vod;
        }
    }

    public VodMediaSource(VodMediaSourceBuilder builder) {
        super(builder);
        this.vod = builder.vod;
        // Taken from the builder's label, so it stays empty unless the caller set the label before
        // building.
        this.alternateUrl = builder.label;
    }

    @Override
    public String getContentClass() {
        return this.vod != null ? this.vod.media_class : "";
    }

    @Override
    public String getContentId() {
        return this.vod.media_id;
    }

    @Override
    public boolean isDaiEnabled() {
        // DAI is on only when the metadata value parses as "true", ignoring case. A missing value
        // or any other text means off.
        String value = ContentDataUtils.getMetaDataValue("em_is_dai_enabled_bsi", this.vod.extended_metadata_attribute);
        return value != null && Boolean.parseBoolean(value);
    }

    @Override
    public MediaConstants.MEDIA_TYPE getMediaType() {
        return MediaConstants.MEDIA_TYPE.VOD;
    }

    @Override
    public String getAspectRatio() {
        // Reads the title directly. This matches the base field, because the builder passed this
        // same value to the superclass.
        return this.vod.media_aspect_ratio;
    }

    @Override
    public String getAlternateUrl() {
        return this.alternateUrl;
    }
}
