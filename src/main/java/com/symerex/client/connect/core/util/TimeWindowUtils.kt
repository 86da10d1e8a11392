package com.symerex.client.connect.core.util

/**
 * The time window that hides shows not yet available.
 */
object TimeWindowUtils {

    /** A window: its start and length (timeslice), both in seconds. */
    class TimeWindow(@JvmField val start: Long, @JvmField val timeslice: Long)

    /** @see TimeSlices.current */
    @JvmStatic
    fun getTimeWindow(includePast: Boolean): TimeWindow {
        val slice = TimeSlices.current(includePast)
        return TimeWindow(slice.start, slice.duration)
    }
}
