// Stand-in for the ObjectBox Java API (io.objectbox), an in-memory store: the native library that
// ObjectBox needs is not served for every machine.
package io.objectbox.internal;

/**
 * Reads the id of an entity object.
 */
public interface IdGetter<T> {
    long getId(T entity);
}
