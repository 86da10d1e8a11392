package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.log.PayloadInfo;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;

/**
 * What content an event is about: the item, its series and channel, and where the user came to
 * it from (the referrer fields). Values that are not known are "NA".
 */
public class ContentInfo extends PayloadInfo {

    /** Where in the app a piece of content was picked from. */
    public enum ReferrerCategoryType {
        BROWSE_MOVIES("Browse Movies"),
        BROWSE_SHOWS("Browse Shows"),
        RELATED_CONTENT("Related Content"),
        LIVE_EPG("Live EPG"),
        IN_APP("In App"),
        FEATURE_PAGE("Feature Page"),
        SEARCH("Search");

        private final String value;

        ReferrerCategoryType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    @SerializedName("content_id")
    public String ContentID = "NA";

    @SerializedName("content_title")
    public String ContentTitle = "NA";

    @SerializedName("content_type")
    public String ContentType = "NA";

    /** Finer type: "movie" or "episode" for recordings and catch-up. */
    @SerializedName("content_type_2")
    public String ContentType_2 = "NA";

    @SerializedName("series_id")
    public String SeriesID = "NA";

    @SerializedName("series_title")
    public String SeriesTitle = "NA";

    @SerializedName("channel_id")
    public String ChannelID = "NA";

    @SerializedName("channel_name")
    public String ChannelName = "NA";

    @SerializedName("program_id")
    public String ProgramID = "NA";

    @SerializedName("is_recording")
    public boolean IsRecording;

    @SerializedName("tile_source")
    public String TileSource = "NA";

    @SerializedName("referrer_category")
    public String ReferrerCategory = "NA";

    @SerializedName("referrer_module_id")
    public String ReferrerModuleID = "NA";

    @SerializedName("referrer_module_position")
    public String ReferrerModulePosition = "NA";

    @SerializedName("referrer_row_position")
    public String ReferrerRowPosition = "NA";

    /** Content in focus or playing; null clears the content fields. */
    public void updateContentData(ContentData content) {
        clearContent();
        if (content == null) {
            return;
        }
        ContentID = orNA(content.id);
        ContentTitle = orNA(content.title);
        ContentType = orNA(content.type);
        SeriesID = orNA(content.seriesId);
    }

    /** The series whose episodes are shown. */
    public void updateSeriesData(ContentData series) {
        if (series == null) {
            SeriesID = "NA";
            SeriesTitle = "NA";
            return;
        }
        SeriesID = orNA(series.id);
        SeriesTitle = orNA(series.title);
    }

    /** A live channel and the program on it (either may be null). */
    public void update(EpgChannel channel, ProgramData program) {
        clearContent();
        ContentType = "live";
        if (channel != null) {
            ChannelID = orNA(channel.getChannelId());
            ChannelName = orNA(channel.getDisplayName());
        }
        if (program != null) {
            ProgramID = orNA(program.id);
            ContentID = orNA(program.id);
            ContentTitle = orNA(program.name);
        }
    }

    /** A recording played as assetType ("recording", "catchup", ...). */
    public void update(Recording recording, String assetType) {
        clearContent();
        ContentType = orNA(assetType);
        IsRecording = "recording".equals(assetType);
        if (recording != null) {
            ContentID = orNA(recording.id);
            ProgramID = orNA(recording.program_id);
            ChannelID = orNA(recording.backend_channel_id);
        }
    }

    /** A tile of content, with the kind of tile it was picked from. */
    public void update(ContentData content, String tileSource) {
        updateContentData(content);
        TileSource = orNA(tileSource);
    }

    /** Content known only by its id, e.g. a recording opened from its details page. */
    public void update(String contentId, boolean isRecording, String contentType) {
        clearContent();
        ContentID = orNA(contentId);
        IsRecording = isRecording;
        ContentType = orNA(contentType);
    }

    /** The tile the user selected; its referrer fields are reset for the caller to fill. */
    public void fillTileSelectedContentInfo(ContentData content) {
        updateContentData(content);
        ReferrerCategory = "NA";
        ReferrerModuleID = "NA";
        ReferrerModulePosition = "NA";
        ReferrerRowPosition = "NA";
    }

    private void clearContent() {
        ContentID = "NA";
        ContentTitle = "NA";
        ContentType = "NA";
        ContentType_2 = "NA";
        SeriesID = "NA";
        SeriesTitle = "NA";
        ChannelID = "NA";
        ChannelName = "NA";
        ProgramID = "NA";
        IsRecording = false;
        TileSource = "NA";
    }

    static String orNA(Object value) {
        if (value == null) {
            return "NA";
        }
        String s = String.valueOf(value);
        return s.isEmpty() ? "NA" : s;
    }
}
