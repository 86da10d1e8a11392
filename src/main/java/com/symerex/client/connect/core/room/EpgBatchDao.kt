/*
 * Maps the epg_batch rows of EPGRoomDatabase to EpgBatchEntity and back over plain SQLite calls.
 * Every read goes through readAll and every write through toValues. getBatches runs a caller-built
 * SupportSQLiteQuery by copying its bound arguments into the string array that rawQuery takes,
 * using StringArgs.
 */
package com.symerex.client.connect.core.room

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteProgram
import androidx.sqlite.db.SupportSQLiteQuery
import entity.EpgBatchEntity

/**
 * Reads and writes the rows of the epg_batch table.
 */
class EpgBatchDao(private val database: EPGRoomDatabase) {

    /** Runs a query over epg_batch and returns its rows. */
    fun getBatches(query: SupportSQLiteQuery): ArrayList<EpgBatchEntity> {
        // One slot per argument; bindTo writes them through StringArgs at their 1-based index
        // minus one.
        val args = arrayOfNulls<String>(query.argCount)
        query.bindTo(StringArgs(args))
        // An empty array goes as null, meaning the query has no arguments. The cursor is closed by
        // use once readAll has drained it.
        database.readableDatabase.rawQuery(query.sql, if (args.isEmpty()) null else args).use { cursor ->
            return readAll(cursor)
        }
    }

    fun getBatchById(id: String): EpgBatchEntity? {
        // id is the primary key, so at most one row matches.
        database.readableDatabase.rawQuery("SELECT * FROM epg_batch WHERE id = ?", arrayOf(id)).use { cursor ->
            return readAll(cursor).firstOrNull()
        }
    }

    fun insertAll(entities: List<EpgBatchEntity>) {
        val db = database.writableDatabase
        // All the rows go in one transaction: either every entity is stored or, on an exception,
        // none is.
        db.beginTransaction()
        try {
            for (entity in entities) {
                // A row whose id is already stored replaces the old row rather than failing.
                db.insertWithOnConflict("epg_batch", null, toValues(entity), SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun getRegions(): List<String> {
        val regions = ArrayList<String>()
        // Each non-null region appears once, ordered by its lowest rowid. For example, rows with
        // regions B, A, B give [B, A].
        database.readableDatabase.rawQuery(
            "SELECT regionId FROM epg_batch WHERE regionId IS NOT NULL GROUP BY regionId ORDER BY MIN(rowid)", null
        ).use { cursor ->
            while (cursor.moveToNext()) {
                regions.add(cursor.getString(0))
            }
        }
        return regions
    }

    fun deleteNotInRegions(regions: List<String>): Int {
        val marks = regions.joinToString(",") { "?" }
        // This deletes the rows whose region is null or missing from the list. With an empty list,
        // SQLite reads NOT IN () as true, so every row goes.
        return database.writableDatabase.delete("epg_batch", "regionId IS NULL OR regionId NOT IN ($marks)", regions.toTypedArray())
    }

    fun deleteByIds(ids: List<String>): Int {
        // Nothing is deleted for no ids, and the database is not touched.
        if (ids.isEmpty()) return 0
        val marks = ids.joinToString(",") { "?" }
        return database.writableDatabase.delete("epg_batch", "id IN ($marks)", ids.toTypedArray())
    }

    private fun readAll(cursor: Cursor): ArrayList<EpgBatchEntity> {
        val list = ArrayList<EpgBatchEntity>()
        // The indices are looked up once per cursor. A query that does not select all six columns
        // throws here, so getBatches callers must select them all (SELECT * does).
        val id = cursor.getColumnIndexOrThrow("id")
        val region = cursor.getColumnIndexOrThrow("regionId")
        val channels = cursor.getColumnIndexOrThrow("channelIds")
        val start = cursor.getColumnIndexOrThrow("startTime")
        val duration = cursor.getColumnIndexOrThrow("duration")
        val updated = cursor.getColumnIndexOrThrow("lastUpdated")
        while (cursor.moveToNext()) {
            // A NULL regionId is read as null; the other columns are NOT NULL in the schema.
            list.add(EpgBatchEntity(cursor.getString(id), if (cursor.isNull(region)) null else cursor.getString(region),
                cursor.getString(channels), cursor.getLong(start), cursor.getLong(duration), cursor.getLong(updated)))
        }
        return list
    }

    private fun toValues(entity: EpgBatchEntity): ContentValues {
        val values = ContentValues()
        values.put("id", entity.id)
        // A null regionId is stored as SQL NULL.
        values.put("regionId", entity.regionId)
        values.put("channelIds", entity.channelIds)
        values.put("startTime", entity.startTime)
        values.put("duration", entity.duration)
        values.put("lastUpdated", entity.lastUpdated)
        return values
    }

    /** Collects the arguments a query binds, as the strings rawQuery takes. */
    private class StringArgs(private val args: Array<String?>) : SupportSQLiteProgram {
        /**
         * All values go as text because rawQuery takes only strings; a blob is decoded with the
         * platform's default charset.
         */
        override fun bindNull(index: Int) { args[index - 1] = null }
        override fun bindLong(index: Int, value: Long) { args[index - 1] = value.toString() }
        override fun bindDouble(index: Int, value: Double) { args[index - 1] = value.toString() }
        override fun bindString(index: Int, value: String) { args[index - 1] = value }
        override fun bindBlob(index: Int, value: ByteArray) { args[index - 1] = String(value) }
        override fun clearBindings() { args.fill(null) }
        override fun close() {}
    }
}
