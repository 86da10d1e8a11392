package com.symerex.client.connect.core.media.constants

/**
 * Query parameters added to every media URL of a known media class.
 */
enum class MediaPlaybackParams(private val param: String) {
    UID("uid"),
    SESSION_ID("session_id"),
    NETWORK_TYPE("network_type"),
    PACKAGE_COUNT("package_count"),
    IN_HOME("in_home"),
    ANT_ID("ant_id"),
    SST("sst");

    fun key(): String = param
}
