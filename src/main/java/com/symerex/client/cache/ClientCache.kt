package com.symerex.client.cache

/**
 * Keeps the last good response of each API request, so that when the server fails the app can go
 * on with it for a while ("fail open").
 */
interface ClientCache {

    class Entry(val body: ByteArray, val contentType: String?, val storedAtMillis: Long)

    /** How long a kept response may stand in for a failed request, in seconds. */
    val failOpenPeriodSecs: Int

    fun put(key: String, body: ByteArray, contentType: String?)

    /** The kept response, or null when there is none or it is older than the fail-open period. */
    fun get(key: String): Entry?

    fun clear()
}
