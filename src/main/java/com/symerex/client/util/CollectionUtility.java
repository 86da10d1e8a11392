/*
 * Offers static null-safe checks: a null collection counts as empty, and text counts as having
 * content only when something is left after trim().
 */
package com.symerex.client.util;

import java.util.Collection;

/**
 * Null-safe emptiness checks for collections and text.
 */
public final class CollectionUtility {

    private CollectionUtility() {
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return c != null && !c.isEmpty();
    }

    public static boolean hasText(CharSequence s) {
        // Text that is only spaces, such as "   ", gives false, and so does an empty or null text.
        return s != null && s.toString().trim().length() > 0;
    }

    public static boolean isEmptyText(CharSequence s) {
        return !hasText(s);
    }
}
