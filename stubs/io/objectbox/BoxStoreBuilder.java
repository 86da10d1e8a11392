// Stand-in for the ObjectBox Java API (io.objectbox), an in-memory store: the native library that
// ObjectBox needs is not served for every machine.
package io.objectbox;

import java.util.ArrayList;
import java.util.List;

/**
 * Configures and opens a {@link BoxStore}. The store keeps its objects in memory, so the Android
 * context (where ObjectBox puts its files) is only checked, and the model is kept but not read.
 */
public class BoxStoreBuilder {
    final byte[] model;
    final List<EntityInfo<?>> entities = new ArrayList<>();
    String name = "objectbox";
    Object context;

    public BoxStoreBuilder(byte[] model) {
        if (model == null) {
            throw new IllegalArgumentException("Model may not be null");
        }
        this.model = model;
    }

    /** The name of the store (ObjectBox's directory name). */
    public BoxStoreBuilder name(String name) {
        this.name = name;
        return this;
    }

    public BoxStoreBuilder androidContext(Object context) {
        if (context == null) {
            throw new NullPointerException("Context may not be null");
        }
        this.context = context;
        return this;
    }

    /** Registers an entity class of the store. */
    public void entity(EntityInfo<?> entityInfo) {
        entities.add(entityInfo);
    }

    /** Opens a new, empty store of the registered entities. */
    public BoxStore build() {
        return new BoxStore(this);
    }
}
