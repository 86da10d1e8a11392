package entities

import com.symerex.client.rest.data.ExtendedMetaData
import com.symerex.client.rest.data.MediaData

/**
 * A channel as the guide database keeps it: the channel's fields from the api, with the region
 * it was fetched for. The property names are the api's, so the stored JSON reads back as a
 * ChannelData.
 */
class ChannelEntity(
    @JvmField val id: String,
    @JvmField val type: String,
    @JvmField val region: String,
    @JvmField val name: String,
    @JvmField val thumbnail_id: String,
    @JvmField val images: List<String>,
    @JvmField val media: List<MediaData>,
    @JvmField val media_class: String,
    @JvmField val media_id: String,
    @JvmField val dai_artifact_type: String,
    @JvmField val media_aspect_ratio: String,
    @JvmField val sku_ids: List<String>,
    @JvmField val offers: List<String>,
    @JvmField val thumbnail_formats: List<String>,
    @JvmField val event_media_id: String,
    @JvmField val is_catchup_enabled: Boolean,
    @JvmField val catchup_duration: Long,
    @JvmField val category: List<String>,
    @JvmField val has_program_data: Boolean,
    @JvmField val tuner_position: String,
    @JvmField val description: String,
    @JvmField val network: String,
    @JvmField val is_location_chk_reqd: Boolean,
    @JvmField val drm_rights: List<String>,
    @JvmField val extended_metadata_attribute: List<ExtendedMetaData>,
    @JvmField val channel_number: Long,
    @JvmField val is_recording_enabled: Boolean,
    @JvmField val is_timeshift_enabled: Boolean,
    @JvmField val timeshift_duration: Long,
    @JvmField val is_out_of_home_playback_enabled: Boolean,
    @JvmField val audio_lang: List<String>,
    @JvmField val playback_restrictions: List<String>,
    @JvmField val regions: List<String>
)
