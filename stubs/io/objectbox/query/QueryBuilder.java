// Stand-in for the ObjectBox Java API (io.objectbox), an in-memory store: the native library that
// ObjectBox needs is not served for every machine.
package io.objectbox.query;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import io.objectbox.Box;
import io.objectbox.Property;

/**
 * Builds a {@link Query} of a box. Its conditions all must hold (they are joined by "and"); a
 * condition reads the entity field its property names.
 */
public class QueryBuilder<T> {

    /** How strings are compared. */
    public enum StringOrder {
        CASE_INSENSITIVE,
        CASE_SENSITIVE
    }

    private final Box<T> box;
    private final List<QueryFilter<T>> conditions = new ArrayList<>();

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    /** The string property equals the value; a null value matches no object. */
    public QueryBuilder<T> equal(Property<T> property, String value, StringOrder order) {
        Field field = field(property);
        conditions.add(entity -> {
            Object stored = read(field, entity);
            if (value == null || stored == null) {
                return false;
            }
            return order == StringOrder.CASE_SENSITIVE ? value.equals(stored)
                    : value.equalsIgnoreCase(stored.toString());
        });
        return this;
    }

    /** Keeps only the objects the filter keeps. */
    public QueryBuilder<T> filter(QueryFilter<T> filter) {
        conditions.add(filter);
        return this;
    }

    public Query<T> build() {
        return new Query<>(box, new ArrayList<>(conditions));
    }

    /** The entity field named by the property. */
    static Field field(Property<?> property) {
        for (Class<?> c = property.entity.getEntityClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(property.name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(property.entity.getEntityClass().getName() + " has no field "
                + property.name);
    }

    static Object read(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
