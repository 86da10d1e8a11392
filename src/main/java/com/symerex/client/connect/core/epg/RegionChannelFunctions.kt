package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.log.Logger2

/**
 * Kind 1 orders the merged channels of a region by channel number; channels without a number
 * (-1) go last.
 */
class RegionChannelFunctions(@JvmField val region: String, @JvmField val kind: Int) : rx.functions.Func1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun call(value: Any?): Any? {
        return when (kind) {
            1 -> {
                val channels = ArrayList((value as List<EpgChannel>?) ?: emptyList())
                channels.sortWith(compareBy<EpgChannel> { if (it.channelNumber < 0) Long.MAX_VALUE else it.channelNumber })
                Logger2.getInstance().debug("e0", "channels for region {} : {}", region, channels.size)
                channels
            }
            else -> throw IllegalArgumentException("RegionChannelFunctions: unknown kind $kind")
        }
    }
}
