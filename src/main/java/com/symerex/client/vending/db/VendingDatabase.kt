package com.symerex.client.vending.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The on-device copy of the vending data: offers, purchases and the raw server responses, each
 * row an id and its JSON.
 */
class VendingDatabase(context: Context) {

    class Helper(context: Context) : SQLiteOpenHelper(context, NAME, null, VERSION) {
        override fun onCreate(db: SQLiteDatabase) {
            for (table in TABLES) {
                db.execSQL("CREATE TABLE IF NOT EXISTS $table (id TEXT PRIMARY KEY, json TEXT, updated_time INTEGER)")
            }
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            for (table in TABLES) {
                db.execSQL("DROP TABLE IF EXISTS $table")
            }
            onCreate(db)
        }
    }

    val helper = Helper(context.applicationContext ?: context)

    lateinit var database: SQLiteDatabase

    companion object {
        const val NAME = "vending.db"
        const val VERSION = 1

        /** The tables: offers, purchases (and their content, MHD and expired trial parts), responses. */
        @JvmField
        val TABLES = listOf("offer", "purchase", "purchase_content", "purchase_mhd", "purchase_expired_trial", "response")

        @JvmStatic
        var instance: VendingDatabase? = null

        @JvmField
        val logger: Logger = LoggerFactory.getLogger(VendingDatabase::class.java)
    }
}
