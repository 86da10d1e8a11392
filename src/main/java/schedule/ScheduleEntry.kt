package schedule

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.epg.EpgChannel

/**
 * One row of a channel schedule: the channel and the content shown on it.
 */
class ScheduleEntry(@JvmField val channel: EpgChannel, @JvmField val content: ContentData) {
    override fun toString() = "ScheduleEntry(channel=${channel.channelId}, content=${content.id})"
}
