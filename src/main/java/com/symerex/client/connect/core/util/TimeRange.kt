package com.symerex.client.connect.core.util

/**
 * A window of time for content queries: it starts at [startTime] (seconds) and lasts [timeslice]
 * seconds.
 */
data class TimeRange(@JvmField val startTime: Long, @JvmField val timeslice: Long) {
    val endTime: Long get() = startTime + timeslice
}
