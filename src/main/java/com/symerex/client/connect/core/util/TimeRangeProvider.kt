package com.symerex.client.connect.core.util

import com.symerex.client.connect.core.AppServices
import com.symerex.client.util.TimeUtil

/**
 * The time window content queries cover: from now for the "filter_result_timeslice" seconds of
 * the client configuration (two weeks when it is not set).
 */
object TimeRangeProvider {
    const val DEFAULT_TIMESLICE = 1209600L

    /** Minutes the start is rounded down to when asked, so requests in that window match. */
    const val ROUNDING_MINUTES = 5

    @JvmStatic
    fun getTimeRange(rounded: Boolean): TimeRange {
        val start = if (rounded) TimeUtil.currentTimeSeconds(ROUNDING_MINUTES) else TimeUtil.nowSeconds()
        val configured = AppServices.getClientConfig().getString("filter_result_timeslice")
        val timeslice = configured?.trim()?.toLongOrNull()?.takeIf { it > 0 } ?: DEFAULT_TIMESLICE
        return TimeRange(start, timeslice)
    }
}
