package epgsort

import com.symerex.client.rest.data.ProgramData

/**
 * Orders EPG rows by their programs: earlier start time first, then earlier end time, then by
 * channel id. A row without a program goes last.
 */
object EpgComparator {
    @JvmStatic
    fun compare(first: ProgramData?, second: ProgramData?): Int {
        if (first == null || second == null) {
            return if (first == null && second == null) 0 else if (first == null) 1 else -1
        }
        val byStart = first.start_time.compareTo(second.start_time)
        if (byStart != 0) return byStart
        val byEnd = first.end_time.compareTo(second.end_time)
        if (byEnd != 0) return byEnd
        return (first.channel_id ?: "").compareTo(second.channel_id ?: "")
    }
}
