/*
 * Creates and migrates the SQLite file that holds queued events, at schema version 2. Any upgrade
 * or downgrade drops the events table and recreates it from EventStore.CREATE_TABLE_SQL, so stored
 * events are discarded on every version change.
 */
package com.minevel.internal.rmn

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.minevel.common.MinevelLogger

class EventDbHelper(
    context: Context
) : SQLiteOpenHelper(context, "minevel_rmn_events.db", null, 2) {

    override fun onCreate(db: SQLiteDatabase?) {
        runCatching {
            MinevelLogger.Loggers.d("onCreate: %s, %d", "minevel_rmn_events.db", 2)
            // With a null database nothing is created. Any SQL failure is logged rather than
            // rethrown, so opening still succeeds without the table.
            if (db == null) {
                return
            }
            db.execSQL(EventStore.CREATE_TABLE_SQL)
        }.onFailure { e ->
            MinevelLogger.Loggers.d(e, "create events table failed")
        }
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        MinevelLogger.Loggers.d("onUpgrade [%s]: %d -> %d", "minevel_rmn_events.db", oldVersion, newVersion)
        if (db != null) {
            runCatching {
                db.execSQL("DROP TABLE IF EXISTS events")
            }.onFailure { e ->
                MinevelLogger.Loggers.d(e, "drop database failed: %s", "minevel_rmn_events.db")
            }
        }
        // Called even when db is null; onCreate then returns without doing anything.
        onCreate(db)
    }

    override fun onDowngrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        MinevelLogger.Loggers.d("onDowngrade [%s]: %d -> %d", "minevel_rmn_events.db", oldVersion, newVersion)
        if (db != null) {
            runCatching {
                db.execSQL("DROP TABLE IF EXISTS events")
            }.onFailure { e ->
                MinevelLogger.Loggers.d(e, "drop event table failed")
            }
        }
        onCreate(db)
    }
}
