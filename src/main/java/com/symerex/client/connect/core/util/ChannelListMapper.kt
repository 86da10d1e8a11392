package com.symerex.client.connect.core.util

import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.rest.data.ProgramData
import rx.functions.Func1

/**
 * Merged mapping function over a channel list; [kind] picks the mapping.
 * Kind 2: the programs airing now were loaded for the channels; the channels that have a program
 * now are kept, in their order.
 */
class ChannelListMapper(@JvmField val channels: List<EpgChannel>, @JvmField val kind: Int) : Func1<Any?, ArrayList<EpgChannel>> {
    override fun call(loaded: Any?): ArrayList<EpgChannel> = when (kind) {
        2 -> {
            val airing = HashSet<String>()
            (loaded as? Collection<*>)?.forEach { program ->
                val channelId = (program as? ProgramData)?.channel_id
                if (channelId != null) airing.add(channelId)
            }
            ArrayList(channels.filter { it.channelId != null && airing.contains(it.channelId) })
        }
        else -> throw IllegalStateException("ChannelListMapper kind $kind is not handled")
    }
}
