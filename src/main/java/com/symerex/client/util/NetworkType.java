package com.symerex.client.util;

import java.util.Locale;

/**
 * The kind of network the device is on.
 */
public enum NetworkType {
    NONE, WIFI, ETHERNET, _2G, _3G, _4G, _5G, CELLULAR, OTHER,
    /** An LTE mobile network (the same generation as {@link #_4G}). */
    LTE,
    /** A network whose kind is not known. */
    UNKNOWN;

    /**
     * The key of this network kind in per-network configuration objects: the lower-case name
     * without the leading underscore, with 4G under "lte" (for example "wifi", "3g", "lte").
     */
    public String getKey() {
        if (this == _4G) {
            return LTE.getKey();
        }
        String name = name();
        if (name.startsWith("_")) {
            name = name.substring(1);
        }
        return name.toLowerCase(Locale.ROOT);
    }
}
