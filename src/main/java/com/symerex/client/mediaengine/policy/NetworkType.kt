package com.symerex.client.mediaengine.policy

/**
 * The kind of network the device is on, as the playback policy sees it. DEFAULT when there is
 * none or its kind is not one of these.
 */
enum class NetworkType {
    DEFAULT,
    WIFI,
    ETH,
    GSM,
    CDMA,
    LTE,
    WIMAX,
    UNKNOWN
}
