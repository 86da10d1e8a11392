package com.symerex.client.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Small helpers for collections and arrays.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** True when every value is non-null (and true for no values). */
    public static boolean allNotNull(Object... values) {
        if (values == null) {
            return false;
        }
        for (Object value : values) {
            if (value == null) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasItems(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /** The items' texts joined with commas; empty for null or no items. */
    public static String join(Collection<?> items) {
        return join(items, ",");
    }

    public static String join(Collection<?> items, String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (Object item : items) {
            if (out.length() > 0) {
                out.append(separator);
            }
            out.append(item);
        }
        return out.toString();
    }

    /** A new modifiable list of the items, in order. */
    public static <T> List<T> collectionOf(T[] items) {
        return items == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(items));
    }
}
