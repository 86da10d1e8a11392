package com.symerex.client.personalization.objectbox;

import com.symerex.client.rest.data.ReflectiveEntityInfo;

import io.objectbox.Property;

/**
 * The stored properties of {@link RecentsData}, in the order of their ids in the personalization
 * store model (entity 2).
 */
public final class RecentsData_ extends ReflectiveEntityInfo<RecentsData> {

    public static final RecentsData_ INSTANCE = new RecentsData_();

    public static final Property<RecentsData> profile_id = INSTANCE.property("profile_id");
    public static final Property<RecentsData> ref_id = INSTANCE.property("ref_id");

    private RecentsData_() {
        super(RecentsData.class, 2, 7493954960380612356L, "id", "ref_id", "ref_type", "duration",
                "current_stream_position", "created_time", "server_confirmed", "completed", "category",
                "em_format", "percent_completed", "profile_id", "lineup", "ott_provider", "series_id",
                "shared_ref_id");
    }
}
