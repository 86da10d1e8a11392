/*
 * Describes how SeriesRecording is stored: the constructor passes the class, two numbers and the
 * names of each of its fifteen fields to ReflectiveEntityInfo. Six of those fields are also
 * exposed as static Property constants, each looked up on the one shared instance by its field
 * name.
 */
package com.symerex.client.rest.data;

import io.objectbox.Property;

/**
 * The stored properties of {@link SeriesRecording}.
 */
public final class SeriesRecording_ extends ReflectiveEntityInfo<SeriesRecording> {

    /**
     * __INSTANCE must stay declared above the Property constants: static fields are initialized in
     * text order, so moving it below them would leave it null when property() is called.
     */
    public static final SeriesRecording_ __INSTANCE = new SeriesRecording_();

    /**
     * Each name here is the field's name as text and also appears in the constructor's list, so
     * renaming a SeriesRecording field means changing both places.
     */
    public static final Property<SeriesRecording> objectBoxId = __INSTANCE.property("objectBoxId");
    public static final Property<SeriesRecording> id = __INSTANCE.property("id");
    public static final Property<SeriesRecording> series_id = __INSTANCE.property("series_id");
    public static final Property<SeriesRecording> channel_id = __INSTANCE.property("channel_id");
    public static final Property<SeriesRecording> creation_time = __INSTANCE.property("creation_time");
    public static final Property<SeriesRecording> recording_status = __INSTANCE.property("recording_status");

    private SeriesRecording_() {
        // The field names follow the order in which SeriesRecording declares its fields.
        super(SeriesRecording.class, 2, 7301_0000_0002L,
                "objectBoxId", "id", "series_id", "series_name", "name", "channel_id", "shared_ref_id",
                "post_roll_duration", "recording_status", "allow_repeat_recording",
                "is_series_across_all_channels", "creation_time", "category", "thumbnail_id",
                "recording_devices");
    }
}
