// Stand-in for the ObjectBox Java API (io.objectbox), an in-memory store: the native library that
// ObjectBox needs is not served for every machine.
package io.objectbox;

import java.util.List;

/**
 * The base of the generated cursors, which hand an entity's values to the native store in
 * "collect" calls of up to four values each. The in-memory store has no native store: a Box keeps
 * the values of its objects itself, read through their fields, and never makes a cursor. The
 * collect calls therefore refuse with an {@link UnsupportedOperationException}.
 */
public abstract class Cursor<T> {
    /** Set on the first collect call of a put. */
    protected static final int PUT_FLAG_FIRST = 1;
    /** Set on the last collect call of a put, which stores the object. */
    protected static final int PUT_FLAG_COMPLETE = 2;

    protected final Transaction tx;
    /** The handle of the native cursor. */
    protected final long cursor;
    protected final EntityInfo<T> entityInfo;
    protected final BoxStore boxStoreForEntities;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.tx = tx;
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStoreForEntities = boxStore;
    }

    /** The id of the entity. */
    protected abstract long getId(T entity);

    /** Stores the entity and returns its id. */
    public abstract long put(T entity);

    /** Collects up to four string values (property id 0 for an unused slot). */
    protected static long collect400000(long cursor, long keyIfComplete, int flags,
            int idStr1, String valueStr1, int idStr2, String valueStr2,
            int idStr3, String valueStr3, int idStr4, String valueStr4) {
        throw noNativeCursor();
    }

    /** Collects up to four long values (property id 0 for an unused slot). */
    protected static long collect004000(long cursor, long keyIfComplete, int flags,
            int idLong1, long valueLong1, int idLong2, long valueLong2,
            int idLong3, long valueLong3, int idLong4, long valueLong4) {
        throw noNativeCursor();
    }

    /** Collects one list of strings. */
    protected static long collectStringList(long cursor, long keyIfComplete, int flags, int idStringList,
            List<String> stringList) {
        throw noNativeCursor();
    }

    private static UnsupportedOperationException noNativeCursor() {
        return new UnsupportedOperationException(
                "The in-memory ObjectBox stand-in has no native cursor; Box stores objects directly");
    }
}
