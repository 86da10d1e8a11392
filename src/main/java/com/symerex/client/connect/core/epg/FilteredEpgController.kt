/*
 * Adds a held LiveFilterStore to EpgDiffLoader, passing the other arguments through unchanged.
 */
package com.symerex.client.connect.core.epg

internal class FilteredEpgController(epgConfig: EpgTimeline, epgDataLoader: EpgChannelManager,
        val filterSettings: LiveFilterStore, epgDmaManager: EpgDmaManager) :
        EpgDiffLoader(epgConfig, epgDataLoader, epgDmaManager) {

}
