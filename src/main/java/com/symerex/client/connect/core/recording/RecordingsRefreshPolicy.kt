package com.symerex.client.connect.core.recording

import com.symerex.client.util.TimeUtil

/**
 * When the recordings and scheduled episodes are read again from the service: after
 * [lastRefreshTime], at [nextRefresh] (server time); [refreshScheduled] while a refresh waits.
 */
class RecordingsRefreshPolicy {

    /** The server's clock, which refresh times are taken from. */
    class Clock {
        fun now(): Long = TimeUtil.now()
    }

    @JvmField
    val clock = Clock()

    @Volatile
    @JvmField
    var lastRefreshTime: Long = 0L

    @Volatile
    @JvmField
    var nextRefresh: Long = 0L

    @Volatile
    @JvmField
    var refreshScheduled: Boolean = false

    /** Whether a refresh is due now. */
    fun isRefreshDue(): Boolean = clock.now() >= nextRefresh
}
