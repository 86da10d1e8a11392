/*
 * Holds the media fields of a logged error payload, which Gson serializes under snake_case keys,
 * and fills them through update from the current media item, the playback session and the
 * screen-lock preferences. Equality and hashing cover all four fields.
 */
package com.symerex.client.connect.core.log.event.payload.error;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.PayloadInfo;

import java.util.Objects;

import screenlock.ScreenLockApi;

import media.MediaItem;

import player.PlaybackSession;

/**
 * Media related error details
 */
public class MediaErrorInfo extends PayloadInfo {

    /**
     * Set from the playback session's Dolby flag, and stays false until update sees a non-null
     * session.
     */
    @SerializedName("is_dolby_enabled")
    private boolean IsDolbyEnabled;

    @SerializedName("user_opted_for_dolby")
    private boolean HasUserOptedDolby;

    @SerializedName("zoneid")
    private String ZoneId;

    @SerializedName("is_dai_channel")
    private boolean IsDaiChannel;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        MediaErrorInfo that = ((MediaErrorInfo) o);

        return Objects.equals(this.IsDaiChannel, that.IsDaiChannel)
                && Objects.equals(this.HasUserOptedDolby, that.HasUserOptedDolby)
                && Objects.equals(this.ZoneId, that.ZoneId)
                && Objects.equals(this.IsDolbyEnabled, that.IsDolbyEnabled);
    }

    @Override
    public int hashCode() {
        // A false flag is hashed as an empty string and a true flag as Boolean.TRUE, so each flag
        // still affects the hash alongside the zone id.
        return Objects.hash(this.IsDaiChannel ? this.IsDaiChannel : "",
                this.HasUserOptedDolby ? this.HasUserOptedDolby : "",
                this.ZoneId, this.IsDolbyEnabled ? this.IsDolbyEnabled : "");
    }

    /**
     * Each source is optional: a null item, a null session or an unset lock API leaves the fields
     * it would supply unchanged, so repeated calls overwrite only what the current sources
     * provide.
     */
    public void update(MediaItem mediaItem, PlaybackSession mediaPlayer) {
        ScreenLockApi lockApi = androidx.leanback.transition.c_2.o;
        if (lockApi != null) {
            this.HasUserOptedDolby = lockApi.getPreferences().isDolbyOpted();
        }
        if (mediaItem != null) {
            this.ZoneId = mediaItem.getZoneId();
            this.IsDaiChannel = mediaItem.isDaiChannel();
        }
        if (mediaPlayer != null) {
            this.IsDolbyEnabled = mediaPlayer.dolbyEnabled;
        }
    }
}
