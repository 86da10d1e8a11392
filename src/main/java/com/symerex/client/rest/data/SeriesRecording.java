/*
 * Holds one series recording with its series, channel, status, flags and devices; objectBoxId is
 * the first of the fifteen fields that SeriesRecording_ names for storage.
 */
package com.symerex.client.rest.data;

import java.io.Serializable;
import java.util.List;

/**
 * A series recording: every episode of a series is recorded.
 */
public class SeriesRecording implements Serializable {

    public long objectBoxId;
    public String id;
    public String series_id;
    public String series_name;
    public String name;
    public String channel_id;
    public String shared_ref_id;
    public String post_roll_duration;
    public String recording_status;
    public boolean allow_repeat_recording;
    public boolean is_series_across_all_channels;
    /**
     * Unlike the text fields, creation_time is a long and reads 0 when never set.
     */
    public long creation_time;
    public List<String> category;
    public String thumbnail_id;
    /**
     * Device names as texts; the list stays null when never set.
     */
    public List<String> recording_devices;

    public SeriesRecording() {
    }
}
