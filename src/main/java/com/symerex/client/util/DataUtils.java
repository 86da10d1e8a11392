/*
 * Offers static null-safe checks for text and collections, and join, which turns a collection into
 * one comma-separated text.
 */
package com.symerex.client.util;

import java.util.Collection;

/**
 * Small checks on texts and lists.
 */
public final class DataUtils {

    private DataUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        // Only null or length 0 counts as empty, so whitespace-only text such as " " is not empty
        // here.
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> items) {
        return items == null || items.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> items) {
        return !isEmpty(items);
    }

    /**
     * @return the items' texts joined by commas; "" for none.
     */
    public static String join(Collection<?> items) {
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            // Null items are skipped without adding a separator, so [a, null, b] gives "a,b" and
            // [null] gives "".
            if (item == null) {
                continue;
            }
            // A comma is added only once the builder holds text, so an item whose text is empty
            // adds nothing: ["", b] gives "b".
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(item);
        }
        return sb.toString();
    }
}
