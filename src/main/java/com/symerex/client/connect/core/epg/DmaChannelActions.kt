package com.symerex.client.connect.core.epg

/**
 * Kind 0 runs when a region's channel list arrives from the api and tells the DMA manager that
 * channels are loaded.
 */
class DmaChannelActions(@JvmField val dmaManager: EpgDmaManager, @JvmField val kind: Int) : rx.functions.Action1<Any?> {
    override fun call(value: Any?) {
        when (kind) {
            0 -> dmaManager.onChannelsLoaded()
            else -> throw IllegalArgumentException("DmaChannelActions: unknown kind $kind")
        }
    }
}
