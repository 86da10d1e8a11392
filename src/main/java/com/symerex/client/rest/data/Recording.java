/*
 * Carries one recording as the recording service describes it, and is also the stored entity that
 * Recording_ maps; any field added to Recording_'s list must be a long, int, boolean, one of their
 * boxed forms, a String or a List<String>.
 */
package com.symerex.client.rest.data;

import java.io.Serializable;
import java.util.List;

/**
 * A recording (nDVR) of a program; stored locally in the recording store.
 */
public class Recording implements Serializable {

    /**
     * This is the store key, kept separate from the server id in id; it stays 0 until a put writes
     * the assigned key back.
     */
    public long objectBoxId;
    public String id;
    public String name;
    public String description;
    public String program_id;
    public String channel_id;
    public String backend_channel_id;
    public String series_id;
    public String series_name;
    public String shared_ref_id;
    public String rec_uid;
    public String media_id;
    public String media_class;
    public String media_aspect_ratio;
    public String netpvr_shard_id;
    public List<String> sku_id;
    public List<String> category;
    /**
     * _category is a single string with its own query Property in Recording_, while category is a
     * list stored as a string vector.
     */
    public String _category;
    public List<String> genre_list;
    public long start_time;
    public long end_time;
    public long recording_start_time;
    public long recording_end_time;
    public long expiry_time;
    public long creation_time;
    public long duration;
    public String post_roll_duration;
    public String recording_status;
    public String season_number;
    public String episode_number;
    public long original_air_date;
    public String child_protection_rating;
    public String year;
    public String thumbnail_id;
    public List<String> thumbnail_formats;
    public String client_device_id;
    public List<String> recording_devices;
    public boolean is_new;

    public Recording() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
