/*
 * Describes FavoriteData's four stored fields to ObjectBox and exposes each of them as a Property
 * for queries.
 */
package com.symerex.client.rest.data;

import io.objectbox.Property;

/**
 * The stored properties of {@link FavoriteData}.
 */
public final class FavoriteData_ extends ReflectiveEntityInfo<FavoriteData> {

    /**
     * This must stay above the Property constants, because their initializers call property() on
     * it and static fields initialize in textual order.
     */
    public static final FavoriteData_ __INSTANCE = new FavoriteData_();

    public static final Property<FavoriteData> objectBoxId = __INSTANCE.property("objectBoxId");
    public static final Property<FavoriteData> channelId = __INSTANCE.property("channelId");
    public static final Property<FavoriteData> profileId = __INSTANCE.property("profileId");
    public static final Property<FavoriteData> creationTime = __INSTANCE.property("creationTime");

    private FavoriteData_() {
        // Entity id 3; the order of the names gives property ids 1 to 4, with objectBoxId first as
        // the id.
        super(FavoriteData.class, 3, 7301_0000_0003L, "objectBoxId", "channelId", "profileId", "creationTime");
    }
}
