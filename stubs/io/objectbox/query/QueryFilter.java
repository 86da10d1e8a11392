// Stand-in for the ObjectBox Java API (io.objectbox), an in-memory store: the native library that
// ObjectBox needs is not served for every machine.
package io.objectbox.query;

/**
 * Decides in Java whether an object a query found is kept in its results.
 */
public interface QueryFilter<T> {
    boolean keep(T entity);
}
