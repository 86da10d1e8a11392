// Stand-in for the ObjectBox Java API (io.objectbox), an in-memory store: the native library that
// ObjectBox needs is not served for every machine.
package io.objectbox.query;

import java.util.ArrayList;
import java.util.List;

import io.objectbox.Box;
import io.objectbox.Property;

/**
 * A query of a box: the stored objects that meet all its conditions, in the order of their ids.
 * Each call reads the box anew.
 */
public class Query<T> {
    private final Box<T> box;
    private final List<QueryFilter<T>> conditions;

    Query(Box<T> box, List<QueryFilter<T>> conditions) {
        this.box = box;
        this.conditions = conditions;
    }

    /** All matching objects. */
    public List<T> find() {
        List<T> found = new ArrayList<>();
        for (T entity : box.getAll()) {
            if (matches(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    /** The matching objects from offset on, at most limit of them (0 for no limit). */
    public List<T> find(long offset, long limit) {
        List<T> found = find();
        int from = (int) Math.min(Math.max(offset, 0), found.size());
        int to = limit > 0 ? (int) Math.min(found.size(), from + limit) : found.size();
        return new ArrayList<>(found.subList(from, to));
    }

    /** The first matching object, or null. */
    public T findFirst() {
        for (T entity : box.getAll()) {
            if (matches(entity)) {
                return entity;
            }
        }
        return null;
    }

    /** A query of one property's values of the matching objects. */
    public PropertyQuery property(Property<T> property) {
        return new PropertyQuery(this, property);
    }

    /**
     * Removes the matching objects, in one write transaction.
     *
     * @return how many were removed
     */
    public long remove() {
        long[] removed = {0};
        box.getStore().runInTx(() -> {
            for (T entity : find()) {
                if (box.remove(entity)) {
                    removed[0]++;
                }
            }
        });
        return removed[0];
    }

    private boolean matches(T entity) {
        for (QueryFilter<T> condition : conditions) {
            if (!condition.keep(entity)) {
                return false;
            }
        }
        return true;
    }
}
