// Stand-in for the ObjectBox Java API (io.objectbox), an in-memory store: the native library that
// ObjectBox needs is not served for every machine.
package io.objectbox;

import java.io.Serializable;

/**
 * One stored property of an entity. The in-memory store reads and writes it through the entity
 * class's field of the same name.
 */
public class Property<ENTITY> implements Serializable {
    public final EntityInfo<ENTITY> entity;
    /** The position of the property in the entity's list of properties. */
    public final int ordinal;
    /** The property id in the store model. */
    public final int id;
    public final Class<?> type;
    /** The name of the property, which is the name of the entity's field. */
    public final String name;
    public final boolean isId;

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId) {
        this.entity = entity;
        this.ordinal = ordinal;
        this.id = id;
        this.type = type;
        this.name = name;
        this.isId = isId;
    }

    @Override
    public String toString() {
        return "Property \"" + name + "\" (ID: " + id + ")";
    }
}
