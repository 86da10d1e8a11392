/*
 * Supplies what Room needs to open the reta_event table: an open helper that creates, drops and
 * checks the schema, an invalidation tracker, a way to empty the table, and the DAO. Room calls
 * createOpenHelper when the database is built, and the delegate's methods then run as SQLite
 * creates, opens or migrates the file. The DAO is made lazily, at most once per database object,
 * and the same one is returned to every caller.
 */
package com.symerex.client.reta.android.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

import app.reta.dao.RetaEventDao;
import app.reta.dao.RetaEventDaoImpl;

/**
 * The implementation Room looks up for {@link RetaRoomDatabase} (written by hand, as Room's
 * annotation processor would): schema version 1 with the one table reta_event.
 */
public final class RetaRoomDatabase_Impl extends RetaRoomDatabase {
    /**
     * Volatile, so a DAO written under the lock in retaEventDao is seen by threads that read the
     * field without the lock.
     */
    private volatile RetaEventDao retaEventDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // 1 is the schema version handed to Room for this database.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Creates the table: an auto-increment integer key and a nullable text column for
                // each message; IF NOT EXISTS makes a repeated call harmless.
                db.execSQL("CREATE TABLE IF NOT EXISTS `reta_event` (`retaEventId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `retaEvent` TEXT)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `reta_event`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Stores the opened connection in the base class before invalidation tracking
                // starts, so the tracker works on this same connection.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap<String, TableInfo.Column> columns = new HashMap<>(2);
                // These expected columns must match the create statement: retaEventId is INTEGER,
                // not null, at primary key position 1; retaEvent is TEXT, nullable and not in the
                // key (position 0).
                columns.put("retaEventId", new TableInfo.Column("retaEventId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("retaEvent", new TableInfo.Column("retaEvent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                TableInfo expected = new TableInfo("reta_event", columns, new HashSet<>(0), new HashSet<>(0));
                // Reads the table as it exists in the file; any difference in columns, foreign
                // keys or indices fails validation, with both descriptions in the message.
                TableInfo existing = TableInfo.read(db, "reta_event");
                if (!expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "reta_event(app.reta.dao.RetaEvent).\n"
                            + " Expected:\n" + expected + "\n Found:\n" + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        };
        SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(config, delegate,
                "8a3f0c6e1d2b4f5a9e7c3b1d0f2a4c6e", "5b1e2d3c4a5f6e7d8c9b0a1f2e3d4c5b");
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration
                .builder(config.context).name(config.name).callback(callback).build();
        // The factory from Room's configuration builds the helper under the database name the
        // builder was given.
        return config.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only reta_event is tracked, with no shadow tables and no views, which are the two empty
        // maps.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "reta_event");
    }

    @Override
    public void clearAllTables() {
        // Clearing must run off the main thread; Room's assertNotMainThread throws otherwise.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a transaction that is committed only if setTransactionSuccessful
            // is reached; endTransaction in finally closes it either way.
            beginTransaction();
            db.execSQL("DELETE FROM `reta_event`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // After the transaction a full WAL checkpoint writes pending pages to the main file,
            // and VACUUM then shrinks it; VACUUM runs only when no outer transaction is open,
            // because SQLite refuses VACUUM inside one.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public RetaEventDao retaEventDao() {
        // Double-checked creation: once the DAO exists, this fast path skips the lock, and the
        // second null check under the lock stops two threads from each building one.
        if (retaEventDao != null) {
            return retaEventDao;
        }
        synchronized (this) {
            if (retaEventDao == null) {
                retaEventDao = new RetaEventDaoImpl(this);
            }
            return retaEventDao;
        }
    }
}
