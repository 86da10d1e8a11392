package com.symerex.client.connect.core.room

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The local store of the guide: download batches, channels and programs. Channels and programs
 * are kept as their JSON form next to the columns they are looked up by. Times are in seconds.
 */
class EPGRoomDatabase(context: Context, name: String? = DB_NAME) :
    SQLiteOpenHelper(context, name, null, VERSION) {

    private val batchDao by lazy { EpgBatchDao(this) }

    fun batchDao(): EpgBatchDao = batchDao

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS epg_batch (id TEXT NOT NULL PRIMARY KEY, regionId TEXT, " +
                "channelIds TEXT NOT NULL, startTime INTEGER NOT NULL, duration INTEGER NOT NULL, " +
                "lastUpdated INTEGER NOT NULL DEFAULT 0)")
        db.execSQL("CREATE TABLE IF NOT EXISTS epg_channel (id TEXT NOT NULL, region TEXT NOT NULL, " +
                "channel_number INTEGER, data TEXT NOT NULL, PRIMARY KEY (id, region))")
        db.execSQL("CREATE TABLE IF NOT EXISTS epg_program (id TEXT NOT NULL, channel_id TEXT NOT NULL, " +
                "batch_id TEXT, start_time INTEGER NOT NULL, end_time INTEGER NOT NULL, data TEXT NOT NULL, " +
                "PRIMARY KEY (id, channel_id))")
        db.execSQL("CREATE INDEX IF NOT EXISTS epg_program_time ON epg_program (channel_id, start_time, end_time)")
        db.execSQL("CREATE INDEX IF NOT EXISTS epg_program_batch ON epg_program (batch_id)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // The guide is a cache of the server's data, so an old layout is dropped and refilled.
        db.execSQL("DROP TABLE IF EXISTS epg_batch")
        db.execSQL("DROP TABLE IF EXISTS epg_channel")
        db.execSQL("DROP TABLE IF EXISTS epg_program")
        onCreate(db)
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onUpgrade(db, oldVersion, newVersion)
    }

    /** Empties every table. */
    fun clearAllTables() {
        val db = writableDatabase
        db.beginTransaction()
        try {
            db.delete("epg_batch", null, null)
            db.delete("epg_channel", null, null)
            db.delete("epg_program", null, null)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    companion object {
        const val DB_NAME = "epg.db"
        const val VERSION = 1

        @Volatile
        private var instance: EPGRoomDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): EPGRoomDatabase {
            return instance ?: synchronized(this) {
                instance ?: EPGRoomDatabase(context.applicationContext).also { instance = it }
            }
        }
    }
}
