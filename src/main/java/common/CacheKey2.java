package common;

import java.util.Arrays;
import java.util.List;

/**
 * Collection helpers: an array seen as a fixed-size list.
 */
public final class CacheKey2 {

    private CacheKey2() {
    }

    /** A list view of {@code items} (writes go through to the array). */
    public static <T> List<T> asList(T[] items) {
        return Arrays.asList(items);
    }
}
