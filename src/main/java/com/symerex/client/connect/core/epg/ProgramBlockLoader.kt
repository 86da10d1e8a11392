package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.datasources.ContentMapper
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.ProgramResponse
import com.symerex.client.util.CollectionUtility
import java.util.concurrent.Callable

/**
 * Task to load programs in given channel ids
 *
 */
class ProgramBlockLoader(
    /**
     * Parent EpgChannelManager
     */
    val loader: EpgChannelManager,
    /**
     * List of channel Ids for which program data needs to be fetched
     */
    val channelIds: ArrayList<String>,
    /**
     * Start time for which to fetch program data
     */
    val startTime: Long
) : Callable<Any> {
    /**
     * Load program  from cached program first from DB by fetching all program which contains the
     * time value and fetch remaining program which are not present in DB using the batch loader
     */
    override fun call(): Any {
        // Keeps the constructor value, because the local startTime below shadows it for timing the
        // database read.
        val time = startTime
        val debugEnabled = loader.debugEnabled
        val startTime = if (debugEnabled) System.currentTimeMillis() else 0L
        val cachedPrograms: List<ProgramData?> = loader.epgDatabase.getProgramsByChannelIds(channelIds, time)
        if (debugEnabled) {
            Logger2.getInstance().info(
                "e0",
                "[{}] get program data: {} from dao for channels ids / time: {} / {}  : {} ms",
                Thread.currentThread().name, cachedPrograms, channelIds, time,
                System.currentTimeMillis() - startTime
            )
        }

        // Determine which channels still need data
        val uncachedChannelIds: MutableList<String> = ArrayList(channelIds)
        // A channel counts as cached once any non-null program for it came from the database.
        // remove drops only one occurrence, so a duplicated id stays uncached.
        for (programData in cachedPrograms) {
            if (programData != null) {
                uncachedChannelIds.remove(programData.channel_id)
            }
        }
        // Every channel was found in the database, so no batch load is made.
        if (CollectionUtility.isEmpty(uncachedChannelIds)) {
            return rx.Single.just(cachedPrograms)
        }
        var allPrograms: ProgramResponse
        try {
            allPrograms = loader.batchLoader!!.fetchPrograms(uncachedChannelIds, time, time + 7200L)
        } catch (e: Throwable) {
            Logger2.getInstance().error("e0", "Error occurred while fetching all programs for block " + e.message)
            allPrograms = ProgramResponse()
        }
        return rx.Single.just(allPrograms)
            .map(ContentMapper(7))
            .map(ProgramListMerger(time, cachedPrograms, uncachedChannelIds))
    }
}
