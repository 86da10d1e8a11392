/*
 * Works as an rx mapping step over a list of EpgChannel, chosen by epgType. Type 0 resets the DMA
 * manager and re-emits the same list as a one-value observable. Type 1 builds a ChannelRow for
 * every channel in the DMA's regions, fills each row with placeholder TBA programs, then overlays
 * stored programs for a window of channels around the last watched one and saves the rows on the
 * loader. Any other type applies data as a function and casts the result to List.
 */
package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.ChannelPreferences
import com.symerex.client.util.CollectionUtility
import com.summitbroadband.tv.platform.R
import app.core.AppComponent
import functions.ErrorTranslator
import rx.internal.util.ScalarSynchronousObservable
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedList

/**
 * EpgMapFunction applied to a list of EpgChannel, doing the work selected by the task type
 *
 */
class EpgMapFunction(
    /**
     * Holds the details of task it can be of type EpgDmaManager, EpgDiffLoader or a mapping function
     */
    val data: Any,
    /**
     * Holds the type of task i.e. 0 for EpgDmaManager, 1 for EpgDiffLoader, others for a mapping function
     */
    val epgType: Int
) : ErrorTranslator<Any, Any> {
    /**
     * Call method to perform task based on epgType
     *
     * @param epgData list of channels
     * @return result of the task
     */
    override fun call(epgData: Any): Any {
        return when (epgType) {
            0 -> {
                data as EpgDmaManager
                epgData as List<EpgChannel>
                data.reset()
                ScalarSynchronousObservable.create(epgData)
            }
            1 -> {
                epgData as List<EpgChannel>
                data as EpgDiffLoader
                data.logger
                    .debug("EPG", "Requested all channels from Loader, building EPG Channels with TBA data...")
                val filteredChannels: MutableList<EpgChannel> = ArrayList()
                val dmasList = data.dmaManager.getDmaIds()
                for (epgChannel in epgData) {
                    // Keeps only channels whose regionId is among the DMA ids; the other channels
                    // get no row.
                    if (dmasList.contains(epgChannel.regionId)) {
                        filteredChannels.add(epgChannel)
                    }
                }
                val channelIds: List<String?>
                if (CollectionUtility.isEmpty(filteredChannels)) {
                    channelIds = Collections.emptyList()
                } else {
                    val currentChannelId = ChannelPreferences.getLastChannelId()
                    // Stays 0 when there is no last channel id or when it is not in the filtered
                    // list, so the window then starts at the top.
                    var currentIndex = 0
                    if (!CollectionUtility.isEmptyText(currentChannelId)) {
                        for (i in filteredChannels.indices) {
                            if (filteredChannels[i].channelId!! == currentChannelId) {
                                currentIndex = i
                                break
                            }
                        }
                    }
                    // ids of up to 7 channels on each side of the current channel
                    val nearbyChannels = filteredChannels.subList(
                        Math.max(0, currentIndex - 7),
                        Math.min(filteredChannels.size, currentIndex + 7 + 1)
                    )
                    // Example: 20 channels with the current one at index 3 give subList(0, 11),
                    // which is 11 ids. With the current one at index 15 they give subList(8, 20),
                    // which is 12 ids.
                    val nearbyIds = ArrayList<String?>(nearbyChannels.size)
                    for (epgChannel in nearbyChannels) {
                        nearbyIds.add(epgChannel.channelId)
                    }
                    channelIds = nearbyIds
                }

                // fill every row with TBA placeholder programs
                val timeline = data.config
                val startTime = timeline.startTime
                val totalDuration = timeline.maxRange
                val rows = LinkedList<ChannelRow>()
                val tbaPrograms = LinkedList<ProgramRecord>()
                val tbaTitle = (AppManager.dependencies as AppComponent).stringProvider().getString(R.string.tba)
                var offset = 0L
                // Slots of tbaDuration are laid end to end from startTime, and the last one is cut
                // short to fit maxRange. With maxRange 100 and tbaDuration 30, the slots last 30,
                // 30, 30 and 10.
                while (offset < totalDuration) {
                    val slotDuration = timeline.tbaDuration
                    tbaPrograms.add(ProgramRecord(startTime + offset, tbaTitle, Math.min(slotDuration, totalDuration - offset), ""))
                    offset += slotDuration
                }
                for (epgChannel in filteredChannels) {
                    // Each row gets its own copy of the list, so merging into one row does not
                    // change another, though the ProgramRecord objects are shared.
                    rows.add(ChannelRow(epgChannel, LinkedList(tbaPrograms)))
                }
                // Only the window's channels get stored programs merged in, read from startTime up
                // to startTime plus visibleDuration. The other rows keep only their TBA entries.
                if (CollectionUtility.isNotEmpty(channelIds)) {
                    val epgDatabase = AppManager.bootstrap!!.getEpgService().epgDatabase
                    val endTime = startTime + timeline.visibleDuration
                    val programs = epgDatabase.getProgramsByChannelIdsAndTimeRange(channelIds, startTime, endTime)
                    ProgramFactory.mergeInto(rows, ProgramFactory.groupByChannel(channelIds, programs))
                }
                data.programChannels = rows
                rows
            }
            else -> {
                val transform = data as Function1<Any, Any>
                transform.invoke(epgData) as List<*>
            }
        }
    }
}
