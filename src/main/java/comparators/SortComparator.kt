package comparators

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.ProgramData

/**
 * Orders the items of a list; [kind] says which list.
 * 8: programs of a time slot: earliest start first, then by channel number.
 */
class SortComparator(val kind: Int) : Comparator<Any?> {

    override fun compare(a: Any?, b: Any?): Int = when (kind) {
        8 -> {
            val byStart = startOf(a).compareTo(startOf(b))
            if (byStart != 0) byStart else channelNumberOf(a).compareTo(channelNumberOf(b))
        }
        else -> throw IllegalArgumentException("SortComparator: no order of kind $kind")
    }

    private fun startOf(item: Any?): Long = when (item) {
        is ContentData -> item.startTime
        is ProgramData -> item.start_time
        else -> Long.MAX_VALUE
    }

    private fun channelNumberOf(item: Any?): Long {
        val channel = (item as? ContentData)?.let { it.channel ?: it.epgChannel } ?: return Long.MAX_VALUE
        return channel.channelNumber
    }
}
