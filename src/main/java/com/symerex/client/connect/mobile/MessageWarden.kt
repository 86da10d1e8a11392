package com.symerex.client.connect.mobile

/**
 * Keeps the same message from being shown again and again: a message key is let through once per
 * [intervalMillis].
 */
class MessageWarden(private val intervalMillis: Long = 60_000L) {
    private val lastShown = HashMap<String, Long>()

    @Synchronized
    fun shouldShow(key: String, nowMillis: Long = System.currentTimeMillis()): Boolean {
        val last = lastShown[key]
        if (last != null && nowMillis - last < intervalMillis) return false
        lastShown[key] = nowMillis
        return true
    }

    @Synchronized
    fun reset() = lastShown.clear()
}
