package com.symerex.client.util;

import java.util.Collection;

/**
 * Null-safe checks, under the name some callers use; they are those of {@link StringUtils}.
 */
public final class Checks {
    private Checks() {
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return StringUtils.isNotEmpty(c);
    }

    public static boolean isNotEmptyString(CharSequence s) {
        return StringUtils.isNotEmpty(s);
    }

    public static boolean hasItems(Collection<?> c) {
        return StringUtils.hasItems(c);
    }

    public static boolean hasText(CharSequence s) {
        return StringUtils.hasText(s);
    }

    /** The items as one comma separated text. */
    public static String toText(Collection<?> items) {
        return StringUtils.concat(items);
    }
}
