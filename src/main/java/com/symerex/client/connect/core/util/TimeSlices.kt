package com.symerex.client.connect.core.util

import com.symerex.client.util.TimeUtil

/**
 * The time window that "airing now or soon" content is searched in.
 */
object TimeSlices {

    /** Length of the window, in seconds: two weeks. */
    const val WINDOW_SECONDS = 14 * 86400L

    /** A window: its start and its length, both in seconds. */
    class TimeSlice(@JvmField val start: Long, @JvmField val duration: Long)

    /**
     * @param includePast true to start the window one week back, false to start it now
     * @return the window, starting at the current time rounded down to five minutes
     */
    @JvmStatic
    fun current(includePast: Boolean): TimeSlice {
        val now = TimeUtil.nowRounded(5)
        val start = if (includePast) now - 7 * 86400L else now
        return TimeSlice(start, WINDOW_SECONDS)
    }
}
