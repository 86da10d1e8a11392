/*
 * Describes Recording's 38 stored fields to ObjectBox through ReflectiveEntityInfo and exposes 14
 * of them as Property constants for queries; fields without a constant are still stored.
 */
package com.symerex.client.rest.data;

import io.objectbox.Property;

/**
 * The stored properties of {@link Recording}.
 */
public final class Recording_ extends ReflectiveEntityInfo<Recording> {

    /**
     * This must stay above the Property constants, because static fields initialize in textual
     * order and each constant calls property() on this instance.
     */
    public static final Recording_ __INSTANCE = new Recording_();

    /**
     * Each name here must appear in the constructor's list; otherwise property() throws while the
     * class initializes and Recording_ fails to load.
     */
    public static final Property<Recording> objectBoxId = __INSTANCE.property("objectBoxId");
    public static final Property<Recording> id = __INSTANCE.property("id");
    public static final Property<Recording> program_id = __INSTANCE.property("program_id");
    public static final Property<Recording> channel_id = __INSTANCE.property("channel_id");
    public static final Property<Recording> series_id = __INSTANCE.property("series_id");
    public static final Property<Recording> shared_ref_id = __INSTANCE.property("shared_ref_id");
    public static final Property<Recording> _category = __INSTANCE.property("_category");
    public static final Property<Recording> start_time = __INSTANCE.property("start_time");
    public static final Property<Recording> end_time = __INSTANCE.property("end_time");
    public static final Property<Recording> recording_start_time = __INSTANCE.property("recording_start_time");
    public static final Property<Recording> recording_end_time = __INSTANCE.property("recording_end_time");
    public static final Property<Recording> expiry_time = __INSTANCE.property("expiry_time");
    public static final Property<Recording> creation_time = __INSTANCE.property("creation_time");
    public static final Property<Recording> recording_status = __INSTANCE.property("recording_status");

    private Recording_() {
        // Entity id 1. A field's position in this list fixes its property id and uid: objectBoxId
        // is id 1 and the id property, and is_new is id 38. Inserting a name anywhere but at the
        // end renumbers every later field. A fully filled Recording puts 23 strings, 5 string
        // lists and 9 numbers, which takes 6 + 5 + 3 = 14 collect calls.
        super(Recording.class, 1, 7301_0000_0001L,
                "objectBoxId", "id", "name", "description", "program_id", "channel_id", "backend_channel_id",
                "series_id", "series_name", "shared_ref_id", "rec_uid", "media_id", "media_class",
                "media_aspect_ratio", "netpvr_shard_id", "sku_id", "category", "_category", "genre_list",
                "start_time", "end_time", "recording_start_time", "recording_end_time", "expiry_time",
                "creation_time", "duration", "post_roll_duration", "recording_status", "season_number",
                "episode_number", "original_air_date", "child_protection_rating", "year", "thumbnail_id",
                "thumbnail_formats", "client_device_id", "recording_devices", "is_new");
    }
}
