package com.symerex.client.connect.core.media.data;

/**
 * The quality ({QUALITY} of the thumbnail URL templates) of seek thumbnails per media type, from
 * the "seek_thumbnail_quality" client configuration. A type the configuration leaves out uses
 * DEFAULT_QUALITY.
 */
public final class SeekThumbnailQualityConfiguration {
    public static final String DEFAULT_QUALITY = "low";

    public String live;
    public String vod;
    public String recording;

    public String getLive() {
        return live != null ? live : DEFAULT_QUALITY;
    }

    public String getVod() {
        return vod != null ? vod : DEFAULT_QUALITY;
    }

    public String getRecording() {
        return recording != null ? recording : DEFAULT_QUALITY;
    }
}
