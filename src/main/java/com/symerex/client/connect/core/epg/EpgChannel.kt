package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.datasources.ContentDataUtils
import com.symerex.client.rest.data.ChannelData
import com.symerex.client.rest.data.ExtendedMetaData
import com.symerex.client.rest.data.MediaData
import com.symerex.client.util.CollectionUtility
import java.util.Objects

/**
 * Channel data model
 *
 */
class EpgChannel(
    /**
     * Channel data
     */
    @JvmField
    val channelData: ChannelData
) {
    val channelType: String?

    /**
     * The ID of the channel.
     */
    @JvmField
    val channelId: String?

    /**
     * The region ID of the channel.
     */
    val regionId: String?

    /**
     * Display name for this channel.
     */
    @JvmField
    val displayName: String

    /** The channel's id (the same as [channelId]); empty when it has none. */
    fun getId(): String = id

    /** Java getter for [channelId] (the field is exposed with @JvmField as well). */
    fun getChannelId(): String? = channelId

    /** Java getter for [displayName]. */
    fun getDisplayName(): String = displayName

    /** Java getter for [channelNumber]. */
    fun getChannelNumber(): Long = channelNumber

    /** The channel's name as shown (the same as [displayName]). */
    val name: String
        get() = displayName

    /**Thumbnail ID, used to retrieve images.  */
    @JvmField
    val thumbnailId: String?

    /**
     * Class describing the media type.
     */
    @JvmField
    val mediaClass: String?
    val media: List<MediaData?>?
    @JvmField
    var selectedMedia: MediaData? = null
    @JvmField
    val mediaId: String?
    @JvmField
    val aspectRatio: String?
    @JvmField
    val skuIds: List<String?>?
    @JvmField
    val thumbnailFormats: List<String?>?
    val category: List<String?>?
    val network: String?
    val drmRights: List<String?>?
    @JvmField
    val extendedMetadata: List<ExtendedMetaData?>?
    @JvmField
    val channelNumber: Long
    val isTimeshiftEnabled: Boolean
    val timeshiftDuration: Long
    val isOutOfHomePlaybackEnabled: Boolean

    /** Same as [isOutOfHomePlaybackEnabled]. */
    val outOfHomePlaybackEnabled: Boolean
        get() = isOutOfHomePlaybackEnabled

    val regions: List<String?>?
    val lineup: List<String?>?
    @JvmField
    val providerId: String?

    init {
        // Fields are copied once at construction, so later changes to channelData are not
        // reflected. isRsnRegion is the exception, because it reads channelData on every access.
        channelType = channelData.type
        channelId = this.channelData.id
        regionId = this.channelData.region
        val displayNameVal = this.channelData.name
        // A null name becomes an empty string, so displayName is never null.
        displayName = displayNameVal ?: ""
        thumbnailId = this.channelData.thumbnail_id
        mediaClass = this.channelData.media_class
        mediaId = this.channelData.media_id
        val daictype: String? = this.channelData.dai_artifact_type
        aspectRatio = this.channelData.media_aspect_ratio
        skuIds = this.channelData.sku_ids
        thumbnailFormats = this.channelData.thumbnail_formats
        category = this.channelData.category
        network = this.channelData.network
        drmRights = this.channelData.drm_rights
        extendedMetadata = this.channelData.extended_metadata_attribute
        // Missing numbers become -1 and missing flags become false, so -1 means the value is
        // absent.
        channelNumber = if (this.channelData.channel_number == null) -1 else this.channelData.channel_number!!
        isTimeshiftEnabled =
            if (this.channelData.is_timeshift_enabled == null) false else this.channelData.is_timeshift_enabled!!
        timeshiftDuration =
            if (this.channelData.timeshift_duration == null) -1 else this.channelData.timeshift_duration!!
        isOutOfHomePlaybackEnabled =
            if (this.channelData.is_out_of_home_playback_enabled == null) false else this.channelData.is_out_of_home_playback_enabled!!
        regions = this.channelData.regions
        media = this.channelData.media

        lineup = this.channelData.lineup
        providerId = this.channelData.provider_id

        // selectedMedia is the first media entry whose artifact_type equals dai_artifact_type. It
        // stays null when the type has no text, media is empty, or nothing matches. A null media
        // entry throws NullPointerException.
        if (CollectionUtility.hasText(daictype) && CollectionUtility.isNotEmpty(media)) {
            selectedMedia = media!!.firstOrNull { it!!.artifact_type.equals(daictype) }
        }
    }

    /** Java field for [isTimeshiftEnabled]. */
    @JvmField
    val timeshiftEnabled: Boolean = isTimeshiftEnabled

    /** Whether the channel keeps its programs for catch-up. */
    val catchupEnabled: Boolean
        get() = channelData.is_catchup_enabled

    /** How long (seconds) the channel keeps its programs for catch-up. */
    val catchupDuration: Long
        get() = channelData.catchup_duration

    /**
     * Where the channel's catch-up reaches back to: [catchupDuration] seconds before the moment
     * this object was made (that moment itself for a channel without catch-up).
     */
    @JvmField
    val startTime: java.util.Date =
        java.util.Date(com.symerex.client.util.TimeUtil.now() - Math.max(0L, channelData.catchup_duration) * 1000L)

    /** The channel's id (the same as [channelId]), as a field; empty when it has none. */
    @JvmField
    val id: String = channelId ?: ""

    /** The channel's data from the server (the same as [channelData]). */
    val channel: ChannelData
        get() = channelData

    /**
     * True only when selectedMedia exists and its class, id and aspect ratio are all non-empty. A
     * null selectedMedia gives false.
     */
    fun hasCompleteMedia(): Boolean {
        return !(selectedMedia?.media_class ?: "").isEmpty()
                && !(selectedMedia?.media_id ?: "").isEmpty()
                && !(selectedMedia?.media_aspect_ratio ?: "").isEmpty()
    }

    /** Whether the channel's selected (DAI) media is complete, the same as [hasCompleteMedia]. */
    fun isAvailable(): Boolean = hasCompleteMedia()

    /**
     *
     * @return true if the channel metadata marks it as requiring an RSN region.
     */
    val isRsnRegion: Boolean
        get() = java.lang.Boolean.parseBoolean(
            ContentDataUtils.getMetaDataValue("em_requires_rsn_region_bsi", channelData.extended_metadata_attribute)
        )

    /**
     * Equality uses only channelId and regionId, so the same channel in two regions is two
     * distinct objects. A null channelId equals only another null channelId.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        if (o == null || EpgChannel::class.java != o.javaClass) {
            return false
        }
        val epgChannel = o as EpgChannel
        return Objects.equals(channelId, epgChannel.channelId) && Objects.equals(regionId, epgChannel.regionId)
    }

    /**
     * Hashes the same two fields equals compares, so equal channels share a hash.
     */
    override fun hashCode(): Int {
        return Objects.hash(channelId, regionId)
    }

    override fun toString(): String {
        return String.format(
            "Channel = [Name: %s, Channel Number: %s, Region ID: %s, isRSN: %s]",
            displayName, channelNumber, regionId, isRsnRegion
        )
    }

    companion object {
        /** The channel's number as shown next to its logo; "" when it has none (-1). */
        @JvmStatic
        fun formatChannelNumber(channel: EpgChannel?): String {
            val number = channel?.channelNumber ?: -1L
            return if (number < 0) "" else number.toString()
        }
    }
}
