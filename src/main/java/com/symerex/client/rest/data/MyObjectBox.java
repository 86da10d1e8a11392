/*
 * Builds the store model from Recording_, SeriesRecording_ and FavoriteData_, then returns a
 * BoxStoreBuilder that knows all three entities; callers finish configuring it and build the
 * store.
 */
package com.symerex.client.rest.data;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * The store model of the recordings, series recordings and favorites, and a builder of a store
 * for it.
 */
public final class MyObjectBox {

    private MyObjectBox() {
    }

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(Recording_.__INSTANCE);
        builder.entity(SeriesRecording_.__INSTANCE);
        builder.entity(FavoriteData_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last entity id is 3, the id that FavoriteData_ passes to its constructor, together
        // with its uid.
        modelBuilder.lastEntityId(3, FavoriteData_.__INSTANCE.entityUid);
        // No indexes are declared, so the last index id and uid are both 0.
        modelBuilder.lastIndexId(0, 0L);
        Recording_.__INSTANCE.addTo(modelBuilder);
        SeriesRecording_.__INSTANCE.addTo(modelBuilder);
        FavoriteData_.__INSTANCE.addTo(modelBuilder);
        return modelBuilder.build();
    }
}
