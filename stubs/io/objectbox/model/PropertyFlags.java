// Stand-in for the ObjectBox Java API (io.objectbox), an in-memory store: the native library that
// ObjectBox needs is not served for every machine.
package io.objectbox.model;

/**
 * Flags of a property in the store model (the values of ObjectBox's model).
 */
public final class PropertyFlags {
    /** The property is the entity's id. */
    public static final int ID = 1;

    private PropertyFlags() {
    }
}
