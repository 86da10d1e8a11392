/*
 * Carries one guide channel with its playback switches, catch-up and timeshift settings, media
 * artifacts and images; it has no logic, so every field is read and written directly.
 */
package com.symerex.client.rest.data;

import java.io.Serializable;
import java.util.List;

/**
 * A channel of the guide as the server sends it.
 */
public class ChannelData implements Serializable {

    public String id;
    public String type;
    public String name;
    public String region;
    public List<String> regions;
    public String thumbnail_id;
    public List<String> thumbnail_formats;
    public List<String> images;
    public String media_class;
    public String media_id;
    public String dai_artifact_type;
    public String media_aspect_ratio;
    public List<String> sku_ids;
    public List<String> category;
    public String network;
    public List<String> drm_rights;
    public List<ExtendedMetaData> extended_metadata_attribute;
    /**
     * Boxed fields such as channel_number, is_timeshift_enabled and has_program_data stay null
     * when not set, so unboxing them without a null check throws a NullPointerException.
     */
    public Long channel_number;
    public Boolean is_timeshift_enabled;
    public Long timeshift_duration;
    public Boolean is_out_of_home_playback_enabled;
    public List<MediaData> media;
    public List<String> lineup;
    public String provider_id;
    /**
     * The catch-up, recording and start-over switches are primitives, so when not set they read as
     * false and catchup_duration reads as 0, never null.
     */
    public boolean is_catchup_enabled;
    public long catchup_duration;
    public boolean is_recording_enabled;
    public boolean is_startover_enabled;
    public List<String> offers;
    public String event_media_id;
    public Boolean has_program_data;
    public String tuner_position;
    public String description;
    public Boolean is_location_chk_reqd;
    public List<String> audio_lang;
    public List<String> playback_restrictions;

    public ChannelData() {
    }
}
