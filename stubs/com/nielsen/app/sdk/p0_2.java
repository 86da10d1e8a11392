/*
 * Stand-in for the Nielsen App SDK (not served by any public registry): the SDK's static helpers
 * under their shrunk name.
 */
package com.nielsen.app.sdk;

public final class p0_2 {
    private p0_2() {
    }

    /** "true"/"false" (any case) as a boolean; def for anything else. */
    public static boolean s(String value, boolean def) {
        if (value == null) {
            return def;
        }
        if ("true".equalsIgnoreCase(value.trim())) {
            return true;
        }
        if ("false".equalsIgnoreCase(value.trim())) {
            return false;
        }
        return def;
    }

    /** Now, in seconds since the epoch. */
    public static long T() {
        return System.currentTimeMillis() / 1000L;
    }
}
