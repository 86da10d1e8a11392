package com.symerex.client.personalization.objectbox;

import com.symerex.client.rest.data.ReflectiveEntityInfo;

import io.objectbox.Property;

/**
 * The stored properties of {@link SearchRecentsData}, in the order of their ids in the
 * personalization store model (entity 3).
 */
public final class SearchRecentsData_ extends ReflectiveEntityInfo<SearchRecentsData> {

    public static final SearchRecentsData_ INSTANCE = new SearchRecentsData_();

    public static final Property<SearchRecentsData> profile_id = INSTANCE.property("profile_id");

    private SearchRecentsData_() {
        super(SearchRecentsData.class, 3, 7980590967894537923L, "id", "keyword", "modified_time", "profile_id");
    }
}
