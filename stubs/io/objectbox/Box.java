// Stand-in for the ObjectBox Java API (io.objectbox), an in-memory store: the native library that
// ObjectBox needs is not served for every machine.
package io.objectbox;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import io.objectbox.internal.IdGetter;
import io.objectbox.query.QueryBuilder;

/**
 * The stored objects of one entity class. A put keeps a copy of the object's property values
 * (read from the fields the properties name) under its id; reads build new objects from those
 * copies, so changing an object changes the store only when it is put again. Objects come back
 * in the order of their ids.
 */
public class Box<T> {
    private final BoxStore store;
    private final Class<T> entityClass;
    private final IdGetter<T> idGetter;
    private final Field idField;
    private final Field[] fields;
    private final Map<Long, Object[]> rows = new TreeMap<>();
    /** The last id given out: new objects get the next one, the first being 1. */
    private long lastId;
    private Constructor<T> constructor;

    Box(BoxStore store, EntityInfo<T> info) {
        this.store = store;
        this.entityClass = info.getEntityClass();
        this.idGetter = info.getIdGetter();
        this.idField = field(entityClass, info.getIdProperty().name);
        Property<T>[] properties = info.getAllProperties();
        this.fields = new Field[properties.length];
        for (int i = 0; i < properties.length; i++) {
            fields[i] = field(entityClass, properties[i].name);
        }
    }

    /**
     * Stores the object. An object with id 0 is new: it gets the next id, which is also written
     * into its id field. An object with an id replaces the stored object of that id.
     *
     * @return the id of the object
     */
    public long put(T entity) {
        synchronized (store.writeLock) {
            store.checkOpen();
            long id = idGetter.getId(entity);
            synchronized (rows) {
                if (id == 0) {
                    id = ++lastId;
                } else if (id > lastId) {
                    lastId = id;
                }
            }
            set(idField, entity, id);
            Object[] row = new Object[fields.length];
            for (int i = 0; i < fields.length; i++) {
                row[i] = copy(get(fields[i], entity));
            }
            synchronized (rows) {
                rows.put(id, row);
            }
            return id;
        }
    }

    /** The stored object of the id, or null. */
    public T get(long id) {
        store.checkOpen();
        Object[] row;
        synchronized (rows) {
            row = rows.get(id);
        }
        return row == null ? null : toEntity(row);
    }

    /** All stored objects. */
    public List<T> getAll() {
        store.checkOpen();
        List<Object[]> all;
        synchronized (rows) {
            all = new ArrayList<>(rows.values());
        }
        List<T> entities = new ArrayList<>(all.size());
        for (Object[] row : all) {
            entities.add(toEntity(row));
        }
        return entities;
    }

    /** The number of stored objects. */
    public long count() {
        store.checkOpen();
        synchronized (rows) {
            return rows.size();
        }
    }

    /** Removes the object of the id; false if there was none. */
    public boolean remove(long id) {
        synchronized (store.writeLock) {
            store.checkOpen();
            synchronized (rows) {
                return rows.remove(id) != null;
            }
        }
    }

    /** Removes the stored object of the object's id; false if there was none. */
    public boolean remove(T entity) {
        return remove(idGetter.getId(entity));
    }

    /** Removes the objects, in one write transaction. */
    public void remove(Collection<T> entities) {
        synchronized (store.writeLock) {
            for (T entity : entities) {
                remove(entity);
            }
        }
    }

    /** Removes all objects. Ids given out are not given out again. */
    public void removeAll() {
        synchronized (store.writeLock) {
            store.checkOpen();
            synchronized (rows) {
                rows.clear();
            }
        }
    }

    /** Starts a query of the objects. */
    public QueryBuilder<T> query() {
        store.checkOpen();
        return new QueryBuilder<>(this);
    }

    public BoxStore getStore() {
        return store;
    }

    private T toEntity(Object[] row) {
        try {
            if (constructor == null) {
                Constructor<T> noArgs = entityClass.getDeclaredConstructor();
                noArgs.setAccessible(true);
                constructor = noArgs;
            }
            T entity = constructor.newInstance();
            for (int i = 0; i < fields.length; i++) {
                set(fields[i], entity, copy(row[i]));
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make a " + entityClass.getName()
                    + " (it needs a constructor without arguments)", e);
        }
    }

    /** A list value is copied, so the stored value does not change with the object's list. */
    private static Object copy(Object value) {
        return value instanceof List ? new ArrayList<>((List<?>) value) : value;
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(type.getName() + " has no field " + name);
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object entity, Object value) {
        if (value == null && field.getType().isPrimitive()) {
            return;
        }
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
