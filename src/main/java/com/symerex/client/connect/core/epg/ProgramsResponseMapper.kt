package com.symerex.client.connect.core.epg

import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.ProgramResponse

/**
 * Turns the guide's answer for one channel into its program airing at [startTime]. When the guide
 * has nothing for that time, a half hour placeholder starting at [roundedTime] stands in.
 * [forceRefresh] tells that the request skipped the stored programs.
 */
class ProgramsResponseMapper(
    @JvmField val forceRefresh: Boolean,
    @JvmField val startTime: Long,
    @JvmField val channelId: String,
    @JvmField val roundedTime: Long
) : rx.functions.Func1<ProgramResponse?, ProgramData> {
    override fun call(response: ProgramResponse?): ProgramData {
        val programs = ArrayList<ProgramData>()
        response?.programs?.forEach {
            if (it != null && channelId == it.channel_id && it.start_time <= startTime && it.end_time > startTime) {
                programs.add(it)
            }
        }
        programs.sortBy { it.start_time }
        if (programs.isEmpty()) {
            programs.add(ProgramFactory.createPlaceholder(roundedTime, 1800L, channelId))
        }
        return programs[0]
    }
}
