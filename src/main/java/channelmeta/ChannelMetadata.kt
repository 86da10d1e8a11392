package channelmeta

import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.rest.data.ProgramData

/**
 * What is playing on a channel: the channel and the program now airing on it (null when
 * unknown).
 */
class ChannelMetadata(@JvmField val channel: EpgChannel?, @JvmField val program: ProgramData?) {
    override fun toString(): String = "ChannelMetadata(channel=${channel?.channelId}, program=${program?.id})"
}
