// Stand-in for the ObjectBox Java API (io.objectbox), an in-memory store: the native library that
// ObjectBox needs is not served for every machine.
package io.objectbox;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A store of objects, kept in memory for as long as this store object lives (each store built
 * starts empty). Writes (Box puts and removes, and {@link #runInTx}/{@link #callInTx}) run one at a
 * time; reads do not wait for them.
 */
public class BoxStore {
    private final String name;
    private final Map<Class<?>, EntityInfo<?>> entities = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    /** Held by a running write transaction. */
    final Object writeLock = new Object();
    private volatile boolean closed;

    BoxStore(BoxStoreBuilder builder) {
        this.name = builder.name;
        for (EntityInfo<?> info : builder.entities) {
            entities.put(info.getEntityClass(), info);
        }
    }

    /** The box of an entity class registered with the builder. */
    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        synchronized (boxes) {
            Box<?> box = boxes.get(entityClass);
            if (box == null) {
                EntityInfo<?> info = entities.get(entityClass);
                if (info == null) {
                    throw new IllegalArgumentException(entityClass + " is not a known entity of store " + name);
                }
                box = new Box<>(this, (EntityInfo<T>) info);
                boxes.put(entityClass, box);
            }
            return (Box<T>) box;
        }
    }

    /** Runs the runnable as one write transaction: no other write runs meanwhile. */
    public void runInTx(Runnable runnable) {
        synchronized (writeLock) {
            checkOpen();
            runnable.run();
        }
    }

    /** Calls the callable as one write transaction and returns its result. */
    public <R> R callInTx(Callable<R> callable) throws Exception {
        synchronized (writeLock) {
            checkOpen();
            return callable.call();
        }
    }

    /** Closes the store; its boxes can no longer be used. */
    public void close() {
        synchronized (writeLock) {
            closed = true;
        }
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("Store " + name + " is closed");
        }
    }
}
