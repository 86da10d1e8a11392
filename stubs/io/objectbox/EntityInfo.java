// Stand-in for the ObjectBox Java API (io.objectbox), an in-memory store: the native library that
// ObjectBox needs is not served for every machine.
package io.objectbox;

import java.io.Serializable;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * The description of one stored entity class: its name, class, properties and id.
 */
public interface EntityInfo<T> extends Serializable {
    String getEntityName();

    String getDbName();

    Class<T> getEntityClass();

    int getEntityId();

    Property<T>[] getAllProperties();

    Property<T> getIdProperty();

    IdGetter<T> getIdGetter();

    CursorFactory<T> getCursorFactory();
}
