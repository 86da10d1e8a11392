package com.symerex.client.util;

/**
 * The kind of network the device is on.
 */
public enum NetworkType {
    NONE, WIFI, ETHERNET, _2G, _3G, _4G, _5G, CELLULAR, OTHER
}
