package com.symerex.client.connect.core.epg

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.room.EPGRoomDatabase
import com.symerex.client.rest.data.ChannelData
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.util.TimeUtil
import entities.ChannelEntity
import entity.EpgBatchEntity

/**
 * The guide's local store: the download batches, the channels of each region and the programs
 * each batch brought. Times are in seconds unless a name says otherwise.
 */
class EpgDataBaseImpl(@JvmField val database: EPGRoomDatabase) : EpgListener {

    private val gson = Gson()

    /** Empties the store, e.g. when the user logs out. */
    fun reset() {
        database.clearAllTables()
        log("reset : all guide tables cleared")
    }

    // region channels

    fun findChannel(channelId: String, region: String?): ChannelData? {
        val cursor = if (region == null) {
            database.readableDatabase.rawQuery("SELECT data FROM epg_channel WHERE id = ? LIMIT 1", arrayOf(channelId))
        } else {
            database.readableDatabase.rawQuery("SELECT data FROM epg_channel WHERE id = ? AND region = ? LIMIT 1", arrayOf(channelId, region))
        }
        cursor.use { return readChannels(it).firstOrNull() }
    }

    /** The stored channels of the region in channel number order, or null if it has none. */
    fun getChannelsByRegion(region: String): MutableList<ChannelData>? {
        database.readableDatabase.rawQuery(
            "SELECT data FROM epg_channel WHERE region = ? ORDER BY channel_number", arrayOf(region)
        ).use {
            val list = readChannels(it)
            return if (list.isEmpty()) null else list
        }
    }

    fun insertChannels(channels: List<ChannelEntity>) {
        val db = database.writableDatabase
        db.beginTransaction()
        try {
            for (channel in channels) {
                val values = ContentValues()
                values.put("id", channel.id)
                values.put("region", channel.region)
                values.put("channel_number", channel.channel_number)
                values.put("data", gson.toJson(channel))
                db.insertWithOnConflict("epg_channel", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun deleteChannelsByIds(channelIds: List<String>): Int {
        if (channelIds.isEmpty()) return 0
        return database.writableDatabase.delete("epg_channel", "id IN (${marks(channelIds.size)})", channelIds.toTypedArray())
    }

    /** Removes the channels of every region not in the list and returns how many went. */
    fun deleteChannelsNotInRegions(regionIds: List<String>): Int {
        if (regionIds.isEmpty()) {
            return database.writableDatabase.delete("epg_channel", null, null)
        }
        return database.writableDatabase.delete("epg_channel", "region NOT IN (${marks(regionIds.size)})", regionIds.toTypedArray())
    }

    private fun readChannels(cursor: Cursor): ArrayList<ChannelData> {
        val list = ArrayList<ChannelData>()
        while (cursor.moveToNext()) {
            gson.fromJson(cursor.getString(0), ChannelData::class.java)?.let { list.add(it) }
        }
        return list
    }

    // endregion

    // region programs

    /**
     * The program of the channel airing at the given time, in milliseconds. With [endInclusive]
     * a program ending exactly then counts too.
     */
    fun findProgramAt(channelId: String, timeMillis: Long, endInclusive: Boolean): ProgramData? {
        val time = (timeMillis / 1000).toString()
        val sql = if (endInclusive) {
            "SELECT data FROM epg_program WHERE channel_id = ? AND start_time <= ? AND end_time >= ? ORDER BY start_time DESC LIMIT 1"
        } else {
            "SELECT data FROM epg_program WHERE channel_id = ? AND start_time <= ? AND end_time > ? ORDER BY start_time DESC LIMIT 1"
        }
        database.readableDatabase.rawQuery(sql, arrayOf(channelId, time, time)).use {
            return readPrograms(it).firstOrNull()
        }
    }

    fun findProgramById(programId: String): ProgramData? {
        database.readableDatabase.rawQuery("SELECT data FROM epg_program WHERE id = ? LIMIT 1", arrayOf(programId)).use {
            return readPrograms(it).firstOrNull()
        }
    }

    /**
     * The stored program of the channel airing at [startTime], or null when none is stored or
     * [forceRefresh] asks for fresh data from the server.
     */
    fun getProgramsByChannelId(channelId: String, startTime: Long, forceRefresh: Boolean): ProgramData? {
        if (forceRefresh) {
            return null
        }
        database.readableDatabase.rawQuery(
            "SELECT data FROM epg_program WHERE channel_id = ? AND end_time > ? ORDER BY start_time",
            arrayOf(channelId, startTime.toString())
        ).use {
            val list = readPrograms(it)
            return if (list.isEmpty() || list[0].start_time > startTime) null else list[0]
        }
    }

    /** For each channel, the stored program airing at [time]. */
    fun getProgramsByChannelIds(channelIds: List<String>, time: Long): List<ProgramData?> {
        if (channelIds.isEmpty()) return ArrayList()
        val args = ArrayList<String>(channelIds)
        args.add(time.toString())
        args.add(time.toString())
        database.readableDatabase.rawQuery(
            "SELECT data FROM epg_program WHERE channel_id IN (${marks(channelIds.size)}) AND start_time <= ? AND end_time > ?",
            args.toTypedArray()
        ).use {
            val byChannel = readPrograms(it).associateBy { program -> program.channel_id }
            return channelIds.map { id -> byChannel[id] }
        }
    }

    /** The stored programs of the channels overlapping the range from [startTime] to [endTime]. */
    fun getProgramsByChannelIdsAndTimeRange(channelIds: List<String?>, startTime: Long, endTime: Long): List<ProgramData> {
        val ids = channelIds.filterNotNull()
        if (ids.isEmpty()) return ArrayList()
        val args = ArrayList<String>(ids)
        args.add(endTime.toString())
        args.add(startTime.toString())
        database.readableDatabase.rawQuery(
            "SELECT data FROM epg_program WHERE channel_id IN (${marks(ids.size)}) AND start_time < ? AND end_time > ? ORDER BY channel_id, start_time",
            args.toTypedArray()
        ).use { return readPrograms(it) }
    }

    fun getProgramsByBatchId(batchId: String?): List<ProgramData> {
        if (batchId == null) return ArrayList()
        database.readableDatabase.rawQuery(
            "SELECT data FROM epg_program WHERE batch_id = ? ORDER BY channel_id, start_time", arrayOf(batchId)
        ).use { return readPrograms(it) }
    }

    /**
     * Stores the programs a batch brought and marks the batch as loaded now, so it is served
     * from here until its cache duration runs out.
     */
    fun storePrograms(programs: List<ProgramData>, batch: BatchInfo) {
        val db = database.writableDatabase
        val now = TimeUtil.nowSeconds()
        db.beginTransaction()
        try {
            for (program in programs) {
                val id = program.id ?: continue
                val channelId = program.channel_id ?: continue
                val values = ContentValues()
                values.put("id", id)
                values.put("channel_id", channelId)
                values.put("batch_id", batch.id)
                values.put("start_time", program.start_time)
                values.put("end_time", if (program.end_time > 0) program.end_time else program.start_time + program.duration)
                values.put("data", gson.toJson(program))
                db.insertWithOnConflict("epg_program", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
            batch.lastUpdated = now
            batch.isStored = true
            db.insertWithOnConflict("epg_batch", null, batchValues(batch), SQLiteDatabase.CONFLICT_REPLACE)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    private fun readPrograms(cursor: Cursor): ArrayList<ProgramData> {
        val list = ArrayList<ProgramData>()
        while (cursor.moveToNext()) {
            gson.fromJson(cursor.getString(0), ProgramData::class.java)?.let { list.add(it) }
        }
        return list
    }

    // endregion

    // region batches

    fun getBatchesById(id: String): BatchInfo? = database.batchDao().getBatchById(id)?.toBatch()

    fun storeBatches(batches: List<BatchInfo?>) {
        database.batchDao().insertAll(batches.filterNotNull().map { EpgBatchEntity.fromBatch(it) })
    }

    /** The regions that have batches, in the order they were first stored. */
    fun getBatchRegions(): List<String> = database.batchDao().getRegions()

    fun deleteBatchesNotInRegions(regionIds: List<String?>) {
        val count = database.batchDao().deleteNotInRegions(regionIds.filterNotNull())
        log("deleteBatchesNotInRegions : $count batches deleted")
    }

    /** Deletes the given batches; their programs go with saveList. */
    fun deleteStaleBatchesAndPrograms(entities: List<EpgBatchEntity>) {
        val count = database.batchDao().deleteByIds(entities.map { it.id })
        logDebug("deleteStaleBatchesAndPrograms : $count batches deleted")
    }

    private fun batchValues(batch: BatchInfo): ContentValues {
        val entity = EpgBatchEntity.fromBatch(batch)
        val values = ContentValues()
        values.put("id", entity.id)
        values.put("regionId", entity.regionId)
        values.put("channelIds", entity.channelIds)
        values.put("startTime", entity.startTime)
        values.put("duration", entity.duration)
        values.put("lastUpdated", entity.lastUpdated)
        return values
    }

    // endregion

    companion object {
        private const val LOG_TAG = "EpgDataBase"

        private fun marks(count: Int): String = (1..count).joinToString(",") { "?" }

        @JvmStatic
        fun log(message: String) {
            Logger2.getInstance().info(LOG_TAG, message)
        }

        @JvmStatic
        fun logDebug(message: String) {
            Logger2.getInstance().debug(LOG_TAG, message)
        }

        /**
         * Deletes the programs of stale batches. The batch ids come in chunks, so no statement
         * binds more ids than SQLite allows.
         */
        @JvmStatic
        fun saveList(database: EpgDataBaseImpl, idChunks: List<*>) {
            val db = database.database.writableDatabase
            var count = 0
            for (chunk in idChunks) {
                val ids = (chunk as List<*>).map { it.toString() }
                if (ids.isEmpty()) continue
                count += db.delete("epg_program", "batch_id IN (${marks(ids.size)})", ids.toTypedArray())
            }
            logDebug("saveList : $count programs of stale batches deleted")
        }
    }
}
