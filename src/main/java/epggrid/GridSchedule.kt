package epggrid

import com.symerex.client.rest.data.ProgramData

/**
 * What a guide grid shows: for each channel id, its programs between [startTime] and [endTime]
 * (epoch ms).
 */
class GridSchedule(
    @JvmField val startTime: Long,
    @JvmField val endTime: Long,
    @JvmField val programs: Map<String, List<ProgramData>>
)
