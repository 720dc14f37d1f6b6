/*
 * Opens the "minevel_event_string" SQLite database at version 2, using the context returned by
 * SecurityUtil.getDatabaseContext, and defines one table of event strings with a timestamp index.
 * Any version change, up or down, goes through rebuild. That drops the table and recreates it, so
 * every stored row is lost.
 */
package com.minevel.aiqua.sdk.db.event_string

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.minevel.common.MinevelLogger.Loggers
import com.minevel.common.security.SecurityUtil

internal class EventStringDbHelper(context: Context) : SQLiteOpenHelper(
    SecurityUtil.getDatabaseContext(context, "minevel_event_string", 2),
    "minevel_event_string",
    null,
    2
) {
    override fun onCreate(db: SQLiteDatabase) {
        //language=SQLite
        val sqlCreate =
            """
    CREATE TABLE minevel_event_string (
        _id INTEGER PRIMARY KEY,
        event_string TEXT NOT NULL,
        timestamp INTEGER NOT NULL
    )
"""
        db.execSQL(sqlCreate)

        //language=SQLite
        val sqlCreateIndex =
            """
    CREATE INDEX IF NOT EXISTS idx_timestamp
    ON minevel_event_string (timestamp)
"""
        db.execSQL(sqlCreateIndex)
    }

    override fun onUpgrade(
        db: SQLiteDatabase,
        oldVersion: Int,
        newVersion: Int,
    ) {
        Loggers.d("onUpgrade [%s]: %d -> %d", "minevel_event_string", oldVersion, newVersion)
        rebuild(db)
    }

    override fun onDowngrade(
        db: SQLiteDatabase,
        oldVersion: Int,
        newVersion: Int,
    ) {
        Loggers.d("onDowngrade [%s]: %d -> %d", "minevel_event_string", oldVersion, newVersion)
        rebuild(db)
    }

    /**
     * A drop error is only logged, so creation is still attempted. If the table survived the
     * failed drop, the CREATE TABLE in onCreate has no IF NOT EXISTS and throws to the caller.
     */
    fun rebuild(db: SQLiteDatabase) {
        try {
            val sqlDrop = "DROP TABLE IF EXISTS minevel_event_string"
            db.execSQL(sqlDrop)
        } catch (e: Throwable) {
            Loggers.d(e, "drop database failed: %s", "minevel_event_string")
        }
        onCreate(db)
    }

    companion object {}
}
