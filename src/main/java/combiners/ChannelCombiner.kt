package combiners

import com.symerex.client.connect.core.epg.EpgChannelManager
import com.symerex.client.rest.data.ChannelData

/**
 * Pairs two results. Kind 6 merges the channels the api returned for a region with the ones
 * stored for it, see [EpgChannelManager.mergeChannels].
 */
class ChannelCombiner(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val extra: Any?) :
    rx.functions.Func2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun call(first: Any?, second: Any?): Any? {
        return when (kind) {
            6 -> EpgChannelManager.mergeChannels(target as EpgChannelManager, extra as String,
                (first as List<ChannelData>?)?.let { ArrayList(it) },
                (second as List<ChannelData>?)?.let { ArrayList(it) })
            else -> throw IllegalArgumentException("ChannelCombiner: unknown kind $kind")
        }
    }
}
