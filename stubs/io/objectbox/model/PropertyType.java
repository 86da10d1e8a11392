// Stand-in for the ObjectBox Java API (io.objectbox), an in-memory store: the native library that
// ObjectBox needs is not served for every machine.
package io.objectbox.model;

/**
 * Types of a property in the store model (the values of ObjectBox's model).
 */
public final class PropertyType {
    public static final short Bool = 1;
    public static final short Int = 5;
    public static final short Long = 6;
    public static final short String = 9;
    public static final short StringVector = 30;

    private PropertyType() {
    }
}
