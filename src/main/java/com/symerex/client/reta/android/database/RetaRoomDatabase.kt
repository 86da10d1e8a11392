package com.symerex.client.reta.android.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.reta.dao.RetaEventDao

/**
 * The Room database holding Reta messages until they are sent (table reta_event). One instance
 * per database name serves the process.
 */
abstract class RetaRoomDatabase : RoomDatabase() {
    abstract fun retaEventDao(): RetaEventDao

    object Provider {
        const val DEFAULT_NAME = "reta_database"

        private val databases = HashMap<String, RetaRoomDatabase>()

        /** The database stored under dbname; an empty name means the default database. */
        @JvmStatic
        fun getDatabase(context: Context, dbname: String): RetaRoomDatabase {
            val name = if (dbname.isEmpty()) DEFAULT_NAME else dbname
            synchronized(databases) {
                return databases.getOrPut(name) {
                    Room.databaseBuilder(context.applicationContext, RetaRoomDatabase::class.java, name)
                        .build()
                }
            }
        }
    }
}
