package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.aggregator.rest.Tile;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.rest.data.ChannelData;
import com.symerex.client.rest.data.ImageData;
import com.symerex.client.rest.data.NetworkData;
import com.symerex.client.rest.data.OfferData;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.SeriesData;
import com.symerex.client.rest.data.SeriesRecording;
import com.symerex.client.rest.data.VideoOnDemandData;
import com.symerex.client.rest.data.sharedref.HintedAssetRef;
import com.symerex.client.rest.data.sharedref.SharedRef;
import com.symerex.client.util.TimeUtil;

import actions.ContentAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One item of content shown in a row, a grid or a details screen: a program, channel, recording,
 * VOD asset, series, network, offer, tile or shared reference. {@link ContentDataMapper} builds it
 * from the server's data and keeps the data it came from (program, recording, vod...) in the
 * fields below; several of those fields are two names for the same data, and the mapper sets
 * both.
 */
public class ContentData implements Serializable {

    /**
     * What kind of item this is. Keep the order of the first ten: callers switch on the ordinal
     * (2 channel, 3 program, 4 vod, 5 series, 6 recording, 7 series recording, 8 and 9 shared refs).
     */
    public enum Type {
        NONE,
        NETWORK,
        CHANNEL,
        PROGRAM,
        VOD,
        SERIES,
        INDIVIDUAL_RECORDING,
        SERIES_RECORDING,
        SHARED_REF,
        SHARED_REF_SEARCH_HIT,
        RECORDING,
        EPISODE,
        MOVIE,
        SERVICE,
        OFFER,
        ORIGINAL_SHOW,
        ACTION_BUTTON,
        EXTERNAL,
        MARKETING,
        TILE,
        HEADER,
        IMAGE,
        TEXT,
        MEDIA,
        MUSIC,
        ERROR,
        OTHER
    }

    /**
     * What the content is to a viewer. Keep MOVIE and EPISODE first: filters keep the first two.
     */
    public enum ContentType {
        MOVIE,
        EPISODE,
        SERIES,
        CLIP,
        MUSIC,
        SEGMENT,
        SPORTS,
        NEWS,
        OTHER
    }

    // ---- identity
    public Type type = Type.NONE;
    /** The server's asset type: "program", "channel", "vod", "series", "recording", "shared_ref"... */
    public String assetType;
    public ContentType contentType = ContentType.EPISODE;
    /** The data source kind that produced this item. */
    public ContentDataSource.Type sourceType;
    /** Name of the data source kind that produced this item, for logs. */
    public String source;
    public String id;
    public String contentId;
    public String assetId;
    public String itemId;
    public String programId;
    public String channelId;
    public String seriesId;
    public String serviceId;
    public String sourceId;
    public String refId;
    public String refType;
    public String sharedId;
    public String sharedRefId;
    public String partnerId;
    public String providerId;
    public List<String> sku = new ArrayList<>();
    public String url;
    public String typeName;
    public String mediaType;
    public String mediaClass;
    public String emFormat;

    // ---- texts
    public String name;
    public String title;
    public String subtitle;
    public String seriesTitle;
    public String description;
    public String releaseYear;
    public String rating;
    public List<String> category = new ArrayList<>();
    public List<String> genres = new ArrayList<>();
    public List<String> networkIds = new ArrayList<>();
    public List<String> provider_networks = new ArrayList<>();

    // ---- time (seconds, as the server sends them)
    public long startTime;
    public long endTime;
    public long duration;
    public long expirationTime;
    public long timestamp;
    public long creation_time;

    // ---- images
    public String imageId;
    public String imageUrl;
    public String thumbnailId;
    public String thumbnailFormat;
    public List<String> thumbnailFormats = new ArrayList<>();
    public List<ImageData> images = new ArrayList<>();

    // ---- flags
    public boolean isRestricted;
    public boolean hidden;
    public boolean available = true;
    public boolean outOfHomeBlocked;

    // ---- the data the item was built from
    public ProgramData program;
    public ProgramData programData;
    public ProgramData programInfo;
    public Recording recording;
    public Recording recordingData;
    public Recording recordingInfo;
    public SeriesRecording seriesRecording;
    public VideoOnDemandData vod;
    public VideoOnDemandData vodData;
    public SeriesData seriesData;
    public SeriesData series;
    /** Details of a series item (its media and images); the same as {@link #seriesData}. */
    public SeriesData details;
    /** Same as {@link #details}. */
    public SeriesData seriesDetails;
    /** Season and episode data of an episode (its program). */
    public ProgramData episodeInfo;
    public EpgChannel channel;
    public EpgChannel channelData;
    public EpgChannel epgChannel;
    public ChannelData channelInfo;
    public NetworkData network;
    public OfferData offerData;
    /** The vending offer item behind an OFFER item. */
    public Object offer;
    public Tile tile;
    /** What an ACTION_BUTTON item opens. */
    public ContentAction action;
    /** The server asset the item stands for. */
    public AssetRef asset = new AssetRef();
    public SharedRef sharedRef;
    public SharedRef sharedref;
    /** Server metadata of a recent or tile (channel id and the like). */
    public Metadata metadata;
    /** Members of a shared reference, as content. */
    public List<ContentData> sharedRefAssets = new ArrayList<>();
    /** Hinted members of a shared-ref search hit. */
    public List<HintedAssetRef> hintedRefs = new ArrayList<>();
    /** Child items (episodes of a series, tiles of a row). */
    public List<ContentData> items = new ArrayList<>();
    /** The items an options screen shows as rows for this content, the first under its title. */
    public ArrayList<ContentData> carouselContentData = new ArrayList<>();
    /**
     * The page an action button opens (its title, source URL, layout and ref types), or null when
     * the item opens none.
     */
    public actions.ContentAction subNavigation;

    /**
     * Server metadata carried by recents and tiles.
     */
    public static class Metadata implements Serializable {
        public String season_number;
        public String episode_number;
        public String channel_id;
        public String program_id;
        public String series_id;
        public String ref_id;
        public String ref_type;
    }

    /**
     * Id and type of the server asset behind an item.
     */
    public static class AssetRef implements Serializable {
        public String id;
        public String type;
    }

    public ContentData() {
    }

    // ---- ids and names

    public String getId() {
        return id;
    }

    public String getRefId() {
        return refId != null ? refId : id;
    }

    /** Where playback resumes: the position saved in the user's recently watched entry of this item, else 0. */
    public long getResumePoint() {
        return com.symerex.client.connect.core.AppManager.bootstrap.getPrefsModel().getPlaybackPosition(getRefId());
    }

    public String getChannelId() {
        if (channelId != null) {
            return channelId;
        }
        if (program != null) {
            return program.channel_id;
        }
        if (recording != null) {
            return recording.channel_id;
        }
        return null;
    }

    public String channelId() {
        return getChannelId();
    }

    /** The channel of the lineup this item airs on ({@link #channel}, else its other names); null for no channel. */
    public EpgChannel getLineup() {
        if (channel != null) {
            return channel;
        }
        return channelData != null ? channelData : epgChannel;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String serviceId() {
        return getServiceId();
    }

    public String getSharedRefId() {
        if (sharedRefId != null) {
            return sharedRefId;
        }
        if (sharedRef != null) {
            return sharedRef.id;
        }
        if (recording != null) {
            return recording.shared_ref_id;
        }
        if (program != null) {
            return program.shared_ref_id;
        }
        return null;
    }

    public String sharedRefId() {
        return getSharedRefId();
    }

    /**
     * @return the shared reference id of the recording behind this item, else of the item.
     */
    public String sharedRecordingId() {
        if (recording != null && recording.shared_ref_id != null) {
            return recording.shared_ref_id;
        }
        return getSharedRefId();
    }

    /**
     * @return a key that tells this item apart from others of other types: type and id.
     */
    public String getContentKey() {
        return type + ":" + id;
    }

    /**
     * @return the episode's own title when it differs from its series title, else null.
     */
    public String episodeTitle() {
        String title = getTitle();
        String series = seriesTitle;
        if (title == null || (series != null && series.equals(title))) {
            return null;
        }
        return title;
    }

    public String getTitle() {
        return title != null ? title : name;
    }

    public String getSeriesTitle() {
        if (seriesTitle != null) {
            return seriesTitle;
        }
        if (program != null && program.series_name != null) {
            return program.series_name;
        }
        if (recording != null && recording.series_name != null) {
            return recording.series_name;
        }
        return getTitle();
    }

    public String seriesTitle() {
        return getSeriesTitle();
    }

    public List<String> getCategory() {
        return category;
    }

    public List<String> getGenres() {
        return genres;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<ImageData> getImages() {
        return images;
    }

    public List<ContentData> getItems() {
        return items;
    }

    public List<ContentData> getSharedAssets() {
        return sharedRefAssets;
    }

    public List<ContentData> sharedRefAssets() {
        return sharedRefAssets;
    }

    public List<ContentData> getSharedRefItems() {
        return sharedRefAssets;
    }

    public List<HintedAssetRef> getHintedRefs() {
        return hintedRefs;
    }

    public actions.ContentAction subNavigation() {
        return subNavigation;
    }

    public ProgramData getProgramData() {
        return programData != null ? programData : program;
    }

    // ---- time

    public long getStartTime() {
        return startTime;
    }

    public long startTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long endTime() {
        return endTime;
    }

    public long duration() {
        return duration;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * @return true while the item airs now (start <= now < end).
     */
    public boolean isAiring() {
        long now = TimeUtil.nowSeconds();
        return startTime > 0 && startTime <= now && now < endTime;
    }

    public boolean isCurrentlyAiring() {
        return isAiring();
    }

    /**
     * @return true when the item starts later than now.
     */
    public boolean isUpcoming() {
        return startTime > TimeUtil.nowSeconds();
    }

    public boolean isNotYetAiring() {
        return isUpcoming();
    }

    /**
     * @return true when the item has ended and is not to be watched any more: neither a catch-up
     * programme nor a recording.
     */
    public boolean isNoLongerAiring() {
        return hasEnded() && !isCatchup() && !isRecording();
    }

    /**
     * @return true when the item has ended.
     */
    public boolean hasEnded() {
        return endTime > 0 && endTime <= TimeUtil.nowSeconds();
    }

    /**
     * @return true when part of the item is still to come.
     */
    public boolean hasRemaining() {
        return endTime > TimeUtil.nowSeconds();
    }

    // ---- kinds

    public boolean isProgram() {
        return type == Type.PROGRAM;
    }

    public boolean isChannel() {
        return type == Type.CHANNEL;
    }

    public boolean isSeries() {
        return type == Type.SERIES;
    }

    public boolean isVod() {
        return type == Type.VOD || (vod != null && type != Type.PROGRAM && type != Type.INDIVIDUAL_RECORDING);
    }

    public boolean isRecording() {
        return type == Type.INDIVIDUAL_RECORDING || type == Type.RECORDING || type == Type.SERIES_RECORDING;
    }

    public boolean hasRecording() {
        return recording != null;
    }

    /**
     * @return true for linear content: a channel or a program of a channel.
     */
    public boolean isLinear() {
        return type == Type.CHANNEL || type == Type.PROGRAM;
    }

    /**
     * @return true for a channel, or a program airing now.
     */
    public boolean isLive() {
        return type == Type.CHANNEL || (type == Type.PROGRAM && isAiring());
    }

    public boolean isLiveContent() {
        return isLive();
    }

    /**
     * @return true when the program allows catch-up.
     */
    public boolean hasCatchUp() {
        ProgramData data = getProgramData();
        return data != null && data.is_catchup_enabled;
    }

    /**
     * @return true for a program that has ended and can be watched as catch-up.
     */
    public boolean isCatchup() {
        return type == Type.PROGRAM && hasCatchUp() && hasEnded();
    }

    /**
     * @return true for a program airing now that can be restarted from its beginning.
     */
    public boolean isStartOver() {
        ProgramData data = getProgramData();
        return type == Type.PROGRAM && data != null && data.is_startover_enabled && isAiring();
    }

    public boolean isEmpty() {
        return id == null || id.isEmpty();
    }

    /**
     * @return true when the item has an expiration time and it has passed (an item without one
     * never expires).
     */
    public boolean isExpired() {
        long expiration = getExpirationTime();
        return expiration > 0 && expiration <= TimeUtil.nowSeconds();
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isAvailable() {
        return available;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContentData)) {
            return false;
        }
        ContentData other = (ContentData) o;
        return type == other.type && java.util.Objects.equals(id, other.id)
                && startTime == other.startTime;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(type, id, startTime);
    }

    @Override
    public String toString() {
        return "ContentData{type=" + type + ", id=" + id + ", name=" + getTitle() + "}";
    }

    /** An empty, unmodifiable list of content. */
    public static List<ContentData> emptyList() {
        return Collections.emptyList();
    }
}
