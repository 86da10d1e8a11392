/*
 * Carries one guide airing with its times, playback switches, series and episode fields, ratings,
 * images and metadata; the fields are public and set directly, and the getters only return four of
 * them.
 */
package com.symerex.client.rest.data;

import java.io.Serializable;
import java.util.List;

/**
 * A program (airing) of the guide.
 */
public class ProgramData implements Serializable {

    public String id;
    public String channel_id;
    public String name;
    public String description;
    public String type;
    /**
     * Times and durations are primitive longs, so a missing value reads as 0, not null.
     */
    public long start_time;
    public long end_time;
    public long duration;
    public boolean is_catchup_enabled;
    public boolean is_startover_enabled;
    public boolean is_timeshift_enabled;
    public boolean is_recording_enabled;
    public boolean is_minified;
    public boolean is_new;
    /** A repeat airing of an episode shown before. */
    public boolean is_repeat;
    public boolean is_live;
    public long catchup_duration;
    public long timeshift_duration;
    public long suspension_time;
    public long original_air_date;
    public long expires;
    public String child_protection_rating;
    public String year;
    /**
     * Episode, season and year are strings, so sorting them as text puts "10" before "9".
     */
    public String episode_number;
    public String season_number;
    public String series_id;
    public String series_name;
    public String shared_ref_id;
    public String subcategory;
    public List<String> category;
    public List<String> genre_list;
    public String thumbnail_id;
    public List<String> thumbnail_formats;
    /**
     * Images come in two forms: thumbnail_id with thumbnail_formats, and a list of ImageData
     * entries, each with its own id, name and formats.
     */
    public List<ImageData> images;
    public List<ExtendedMetaData> extended_metadata_attribute;
    public String post_roll_duration;
    public String recording_status;
    public List<String> sku_ids;
    public String provider_id;
    public List<String> provider_networks;

    public ProgramData() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return start_time;
    }

    public long getEndTime() {
        return end_time;
    }

}
