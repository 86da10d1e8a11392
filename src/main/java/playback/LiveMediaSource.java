/*
 * Describes a live channel for playback. The nested builder derives an aspect ratio and a
 * DAI-allowed flag from the EPG channel and hands them to the shared builder, which resolves the
 * switch group. The built source then answers media, content and ad queries from the stored
 * channel. There are two separate DAI notions: the builder's flag only steers the switch group
 * choice, while isDaiEnabled and getDaiSettings read the channel's extended metadata. The
 * builder's aspect ratio helper and several getters dereference program without a null check, so a
 * null channel fails there.
 */
package playback;

import android.content.Context;

import app.core.AppComponent;

import settings.Analytics;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentDataUtils;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.symerex.client.rest.data.MediaData;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.util.StringUtils;

import mediasession.PlaybackSession.PlaybackListener;

import dai.DaiSettings;
import live.LivePlayable;

public final class LiveMediaSource extends MediaSource implements LivePlayable {
    public final String alternateUrl;
    public final String contentId;
    public final boolean daiDisabled;
    public final EpgChannel program;

    public static final class LiveMediaSourceBuilder extends MediaSourceBuilder<LiveMediaSourceBuilder> {
        public final String alternateUrl;
        public final boolean daiDisabled;
        public final EpgChannel program;

        /**
         * The static helpers run inside the super call because the superclass constructor needs
         * the aspect ratio and DAI flag before this builder's own fields are assigned.
         */
        public LiveMediaSourceBuilder(Context context, EpgChannel program, ProgramData pd, String alternateUrl, PlaybackListener listener, PlaybackConfiguration configuration, boolean daiDisabled) {
            super(LiveMediaSourceBuilder.class, context, MediaConstants.MEDIA_TYPE.LIVE, getAspectRatio(program), listener, configuration, isDaiAllowed(program, daiDisabled));
            this.program = program;
            this.alternateUrl = alternateUrl;
            this.daiDisabled = daiDisabled;
        }

        /**
         * With complete media, the selected media's ratio is used, or an empty string when no
         * media is selected. Otherwise the channel-level ratio is used.
         */
        private static String getAspectRatio(EpgChannel program) {
            if (program.hasCompleteMedia()) {
                MediaData mediaData = program.selectedMedia;
                return mediaData != null ? mediaData.media_aspect_ratio : "";
            }
            return program.aspectRatio;
        }

        /**
         * A settings override, when present, replaces the client config check entirely. For
         * example, an override that is on with daiDisabled true still yields false, because the
         * channel side also needs complete media and no opt-out.
         */
        private static boolean isDaiAllowed(EpgChannel program, boolean daiDisabled) {
            boolean overrideOn;
            if (Analytics.DaiSettings.isOverridden()) {
                overrideOn = Analytics.DaiSettings.isEnabled();
            } else {
                ClientConfig config = ((AppComponent) AppManager.dependencies).getClientConfig();
                String zoneId = ((AppComponent) AppManager.dependencies).getProfile().getZoneId();
                // Without a non-empty zone id on the profile, DAI is refused even if the config
                // key is true.
                overrideOn = config.getBoolean("support_dai_channels") && StringUtils.isNotEmpty(zoneId);
            }
            boolean canMidRoll = program.hasCompleteMedia() && !daiDisabled;
            return overrideOn && canMidRoll;
        }
    }

    public LiveMediaSource(LiveMediaSourceBuilder builder) {
        super(builder);
        this.program = builder.program;
        this.contentId = builder.alternateUrl;
        this.alternateUrl = builder.alternateUrl;
        this.daiDisabled = builder.daiDisabled;
    }

    @Override
    public String getContentClass() {
        return this.program != null ? this.program.mediaClass : "";
    }

    @Override
    public String getContentId() {
        // Falls back to the channel's media id when contentId is null or empty.
        return StringUtils.isNotEmpty(this.contentId) ? this.contentId : this.program.mediaId;
    }

    @Override
    public String getMediaClass() {
        MediaData mediaData = this.program.selectedMedia;
        return mediaData != null ? mediaData.media_class : "";
    }

    @Override
    public boolean isDaiEnabled() {
        if (this.program != null) {
            String value = ContentDataUtils.getMetaDataValue("em_is_dai_enabled_bsi", this.program.extendedMetadata);
            // Boolean.parseBoolean accepts only "true", ignoring case, so any other text or a
            // missing key means disabled.
            if (value != null && Boolean.parseBoolean(value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public MediaConstants.MEDIA_TYPE getMediaType() {
        return MediaConstants.MEDIA_TYPE.LIVE;
    }

    @Override
    public String getMediaId() {
        MediaData mediaData = this.program.selectedMedia;
        return mediaData != null ? mediaData.media_id : "";
    }

    @Override
    public String getAspectRatio() {
        // Reads the channel-level ratio, not the value the builder resolved. With complete media
        // the two can differ, and the builder's value is the one that chose the switch group.
        return this.program.aspectRatio;
    }

    @Override
    public String getAlternateUrl() {
        return this.alternateUrl;
    }

    /** DAI is available when the channel's metadata enables it. */
    @Override
    public DaiSettings getDaiSettings() {
        return new DaiSettings(isDaiEnabled());
    }

    @Override
    public boolean getDaiOptOut() {
        // Returns the opt-out flag given to the builder, independent of the metadata checked by
        // isDaiEnabled.
        return this.daiDisabled;
    }

    /** The DAI stream is the channel's media entry of its DAI artifact type. */
    @Override
    public String getDaiStreamId() {
        // Resolves to the selected media's id, or an empty string when no media is selected,
        // exactly like daiMediaId.
        return getMediaId();
    }

    /** The ad zone of the signed-in user's profile. */
    @Override
    public String adZone() {
        return ((AppComponent) AppManager.dependencies).getProfile().getZoneId();
    }

    @Override
    public String daiMediaId() {
        return getMediaId();
    }

    @Override
    public String daiMediaClass() {
        return getMediaClass();
    }

    /** The first SKU of the channel, or an empty string. */
    @Override
    public String skuId() {
        return this.program != null && this.program.skuIds != null && !this.program.skuIds.isEmpty() ? this.program.skuIds.get(0) : "";
    }
}
