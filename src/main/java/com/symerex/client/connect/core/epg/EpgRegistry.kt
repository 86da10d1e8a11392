/*
 * Keeps, per region, a grid of EPG batches pairing groups of at most batchSize channels with
 * consecutive time slots of batchDurationSeconds, from the window that holds the current time.
 * initBatches makes one RegionBatches per region from the EPG service's channels. Each
 * RegionBatches builds its grid when constructed, reusing batches the database holds under the
 * same id and storing the rest. needsRebuild reports when the stored regions or the window start
 * have changed, and pruneBatches rebuilds known regions against the current window.
 */
package com.symerex.client.connect.core.epg

import android.database.sqlite.SQLiteException
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.util.ServerClock
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtil
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.ceil

class EpgRegistry {
    val batchSize: Int
    val batchDurationSeconds: Int // in seconds
    val lookAheadMillis: Long
    @JvmField val regionBatches: CopyOnWriteArrayList<RegionBatches>
    /**
     * Typed as EpgListener but cast to EpgDataBaseImpl wherever batches are read or stored, so the
     * database must be that class.
     */
    val dataStore: EpgListener

    constructor() {
        val config = EpgConfig.getInstance()
        val dataSource = AppManager.bootstrap!!.getEpgService().epgDatabase
        batchSize = config.channelsPerBatch // channels in batch
        batchDurationSeconds = config.hoursPerBatch * 60 * 60
        lookAheadMillis = config.cacheMaxAge
        regionBatches = CopyOnWriteArrayList()
        dataStore = dataSource
    }

    /**
     * Returns, in seconds, the start of the window that holds the current time, stepping by
     * batchDurationSeconds from UTC midnight. With 6-hour batches at 14:30, midnight moves to
     * 06:00 and then 12:00 and stops there, since 18:00 is not before 14:30.
     */
    fun getBatchStartTime(): Long {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        calendar.timeInMillis = ServerClock.getInstance().currentTimeMillis()
        // Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so this
        // truncates the server time to UTC midnight.
        calendar[11] = 0
        calendar[12] = 0
        calendar[13] = 0
        calendar[14] = 0
        var start = calendar.timeInMillis / 1000
        // Midnight comes from the server clock but now comes from TimeUtil; this loop steps back
        // whole days while midnight is still ahead of now.
        val guideStart = TimeUtil.nowSeconds()
        while (guideStart < start) {
            start -= 86400L // 24 hrs
        }
        // The strict comparison keeps a time exactly at a window's end in the earlier window.
        while (start + batchDurationSeconds < guideStart) {
            start += batchDurationSeconds.toLong()
        }
        return start
    }

    fun findRegion(str: String?): RegionBatches? {
        for (next in regionBatches) {
            if (next.regionId == str) {
                return next
            }
        }
        return null
    }

    fun getBatchesForRegion(str: String?): List<BatchInfo> {
        for (next in regionBatches) {
            if (next.regionId == str) {
                return next.batches.filterNotNull()
            }
        }
        return emptyList()
    }

    /**
     * Rebuilds every known region's grid against the current window, then deletes stored batches
     * of any other region; with no regions it deletes nothing.
     */
    @Synchronized
    fun pruneBatches() {
        val list: MutableList<String?> = ArrayList()
        for (next in regionBatches) {
            list.add(next.regionId)
            next.initBatches()
        }
        val store = dataStore as EpgDataBaseImpl
        if (!StringUtils.isEmpty(list)) {
            store.deleteBatchesNotInRegions(list)
        }
    }

    /**
     * Rebuilds the batches of every active region from the channels the manager holds, then
     * drops the stored batches of regions no longer active.
     */
    @Synchronized
    fun initBatches() {
        val manager = AppManager.bootstrap!!.getEpgService()
        val channels = manager.getChannelList()
        // Clearing first drops regions the manager no longer lists; each new RegionBatches builds
        // and stores its batches in its own constructor.
        regionBatches.clear()
        for (regionId in ArrayList(manager.regionIds)) {
            val channelIds = ArrayList<String>()
            for (channel in channels) {
                val channelId = channel.channelId
                // Keeps each channel id once per region, in channel-list order, and skips channels
                // without an id, so the same list always yields the same groups and ids.
                if (regionId == channel.regionId && channelId != null && !channelIds.contains(channelId)) {
                    channelIds.add(channelId)
                }
            }
            regionBatches.add(RegionBatches(regionId, channelIds, ArrayList()))
        }
        (dataStore as EpgDataBaseImpl).deleteBatchesNotInRegions(ArrayList<String?>(manager.regionIds))
    }

    /**
     * True when list differs from the database's batch regions (list equality, so order counts) or
     * when any region was built for an older window start; otherwise false.
     */
    fun needsRebuild(list: List<String>): Boolean {
        val store = dataStore as EpgDataBaseImpl
        if (list != store.getBatchRegions()) {
            return true
        }
        val batchStartTime = getBatchStartTime()
        for (next in regionBatches) {
            if (next.startTime != batchStartTime) {
                Logger2.getInstance().warn(
                    "k",
                    "Current batch start time is old, now batches should start at different time! old:{}, new: {}",
                    TimeUtil.format(
                        next.startTime * 1000,
                        "H:mma MM/dd/yy"
                    ),
                    TimeUtil.format(
                        batchStartTime * 1000,
                        "H:mma MM/dd/yy"
                    )
                )
                return true
            }
        }
        return false
    }

    /**
     * Holds one region's batches in slot-major order: index slot * batchesPerSlot + k covers
     * channel group k in that slot. The init block builds this grid at construction.
     */
    inner class RegionBatches(
        @JvmField val regionId: String,
        @JvmField val channelIds: ArrayList<String>,
        val timestamps: ArrayList<Long>
    ) {
        @JvmField var startTime: Long = 0
        @JvmField var timeSlotCount = 0
        @JvmField var batches: ArrayList<BatchInfo?>
        @JvmField var batchesPerSlot = 0
        @JvmField var pendingBatches: ArrayList<Int>

        /** The same from any lists of ids and numbers; they are copied. */
        constructor(regionId: String, channelIds: List<String>, timestamps: List<Long>) :
            this(regionId, ArrayList(channelIds), ArrayList(timestamps))

        /**
         * The start time is updated even for a region without channels, which then returns with
         * batches and counts left as they were, so needsRebuild stops flagging it.
         */
        fun initBatches() {
            startTime = getBatchStartTime()
            Logger2.getInstance().info("k", "Init Epg Batch List called for region {}", regionId)
            val channels = channelIds
            if (StringUtils.isEmpty(channels)) {
                return
            }
            // For example, 45 channels with batchSize 20 give 3 batches per slot, holding 20, 20
            // and 5 channels.
            batchesPerSlot = ceil(channels.size.toDouble() / batchSize).toInt()
            val emptyList = ArrayList<BatchInfo?>()
            // For example, a 24-hour look-ahead with 6-hour batches gives 4 + 1 = 5 slots.
            timeSlotCount = ceil(lookAheadMillis.toDouble() / (batchDurationSeconds.toLong() * 1000L)).toInt() + 1
            val list = ArrayList<BatchInfo?>()
            val store: EpgListener = dataStore
            var slot = 0
            while (slot < timeSlotCount) {
                var batchIndex = 0
                while (batchIndex < batchesPerSlot) {
                    val index = slot * batchesPerSlot + batchIndex
                    // Division and remainder recover the group and slot from the flat index: with
                    // 3 batches per slot, index 7 is slot 2, group 1, starting at channel 20 when
                    // batchSize is 20.
                    val firstChannel = (index % batchesPerSlot) * batchSize
                    val slotIndex = index / batchesPerSlot
                    var batchInfo: BatchInfo?
                    if (firstChannel >= 0 && slotIndex >= 0) {
                        val arrayList: MutableList<String> = ArrayList()
                        for (offset in 0 until batchSize) {
                            val channelIndex = firstChannel + offset
                            if (channelIndex >= channels.size) {
                                break
                            }
                            arrayList.add(channels[channelIndex])
                        }
                        val l = startTime + slotIndex * batchDurationSeconds
                        // The id joins the group's channel ids, the slot start and the duration,
                        // so a rebuild with the same channels and window finds the stored batch
                        // under the same id.
                        var format = String.format(
                            Locale.US, "%s:%d:%d",
                            StringUtils.join(arrayList), l, batchDurationSeconds.toLong()
                        )
                        var batches: BatchInfo? = null
                        try {
                            batches = (store as EpgDataBaseImpl).getBatchesById(format)
                        } catch (ignored: SQLiteException) {
                            // an unreadable DB leaves the batch to be created anew
                        }
                        // A stored batch is marked so it is not inserted again; its cache duration
                        // and region are still refreshed below.
                        if (batches != null) {
                            batches.isStored = true
                        } else {
                            batches = BatchInfo(format, arrayList, l, batchDurationSeconds.toLong())
                        }
                        batches.cacheDuration = EpgConfig.getInstance().cacheMaxAge
                        batches.regionId = regionId
                        batchInfo = batches
                    } else {
                        batchInfo = null
                    }
                    list.add(batchInfo)
                    if (!batchInfo!!.isStored) {
                        emptyList.add(batchInfo)
                    }
                    batchIndex++
                }
                slot++
            }
            batches = list
            if (StringUtils.isNotEmpty(emptyList)) {
                Logger2.getInstance().info(
                    "k", "Inserting fresh batches to DB. Region: {}, items inserted:{}", regionId,
                    emptyList.size
                )
                (store as EpgDataBaseImpl).storeBatches(emptyList)
            }
        }

        fun getBatchIndices(i: Int): ArrayList<Int> {
            val arrayList = ArrayList<Int>(batchesPerSlot)
            val start = i * batchesPerSlot
            for (offset in 0 until batchesPerSlot) {
                arrayList.add(start + offset)
            }
            return arrayList
        }

        /**
         * Runs after the property initializers above, so both lists exist before initBatches reads
         * or replaces them.
         */
        init {
            batches = ArrayList()
            pendingBatches = ArrayList()
            initBatches()
        }
    }

    companion object {
        @JvmField
        var instance: EpgRegistry? = null

        /**
         * Built on first call and reused after that; because instance is public and writable,
         * setting it to null makes the next call build a new registry.
         */
        @JvmStatic
        fun getInstance(): EpgRegistry {
            if (instance == null) {
                instance = EpgRegistry()
            }
            return instance!!
        }

        /**
         * Returns the entries of [all] between the first and last index given in [order],
         * followed by the remaining entries taken alternately after and before that range.
         */
        /**
         * The batch indices of one slot, starting with the cells in [center] and then spreading
         * outwards from them, see [orderAroundRange].
         */
        @JvmStatic
        fun spreadAroundCenter(all: List<Int>, center: List<Int>): List<Int> {
            return orderAroundRange(ArrayList(all), ArrayList(center)) ?: all
        }

        @JvmStatic
        fun orderAroundRange(all: ArrayList<Int>?, order: ArrayList<Int>?): List<Int>? {
            // Returns all unchanged when either list is null or empty. Entries of order are
            // positions in all, and only its first and last count; a position outside all throws
            // IndexOutOfBoundsException.
            if (StringUtils.isEmpty(order) || StringUtils.isEmpty(all) || order!!.isEmpty()) {
                return all
            }
            val list: MutableList<Int> = ArrayList()
            val values = all!!
            val first = order[0]
            val last = order[order.size - 1]
            for (i in first..last) {
                list.add(values[i])
            }
            var before = first - 1
            var after = last + 1
            // Alternates after, then before, until both ends are used: all = [10, 11, 12, 13, 14,
            // 15] with order [2, 3] gives 12, 13, 14, 11, 15, 10.
            while (before >= 0 || after < values.size) {
                if (after < values.size) {
                    list.add(values[after])
                    after++
                }
                if (before >= 0) {
                    list.add(values[before])
                    before--
                }
            }
            return list
        }
    }
}
