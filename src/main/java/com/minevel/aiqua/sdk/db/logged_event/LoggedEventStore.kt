/*
 * Records logged events in the minevel_logged_event table, encrypting the name and payload with
 * SecurityUtil's default AES key and decrypting them on read. One instance is held in the
 * companion, and open() must run before use because every query goes through the nullable database
 * field. Errors become -1, 0 or empty arrays. deleteExpired removes rows past a fixed age, and
 * deleteOverflow trims the table to the newest maxEvents rows. Corruption makes rebuildOnCorrupt
 * call LoggedEventDbHelper.recreateTable.
 */
package com.minevel.aiqua.sdk.db.logged_event

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDatabaseCorruptException
import com.minevel.aiqua.sdk.model.LoggedEvent
import com.minevel.aiqua.sdk.repo.PreferenceStore
import com.minevel.common.MinevelLogger.Loggers
import com.minevel.common.security.SecurityUtil

internal class LoggedEventStore private constructor(
    private val context: Context,
) {
    private val dbHelper: LoggedEventDbHelper = LoggedEventDbHelper(context)
    private val repo: PreferenceStore = PreferenceStore(context)
    private var database: SQLiteDatabase? = null

    /**
     * Returns rows stamped at or after the given time, newest first; the bound is passed as a
     * string selection argument.
     */
    fun getEventsSince(timestamp: Long): Array<LoggedEvent> {
        return try {
            val cursor =
                database!!.query(
                    "minevel_logged_event",
                    null,
                    "timestamp >= ?",
                    arrayOf(timestamp.toString()),
                    null,
                    null,
                    "timestamp DESC",
                    null
                )
            readEvents(cursor)
        } catch (e: Throwable) {
            Loggers.d(e, "get events before timestamp failed")
            rebuildOnCorrupt(e)
            arrayOf()
        }
    }

    fun storeLoggedEvent(loggedEvent: LoggedEvent): Long {
        val key = SecurityUtil.getDefaultAESKey(context)
        val name = SecurityUtil.encryptAES(loggedEvent.name, key)
        // A null or empty encrypted name stops the insert before the database is touched and
        // returns -1, the same as a failed insert.
        if (name.isNullOrEmpty()) {
            Loggers.d("create event failed (no event name)")
            return -1L
        }

        val values = ContentValues()
        values.put("name", name)
        values.put("timestamp", loggedEvent.timestamp)
        values.put("event_payload", SecurityUtil.encryptAES(loggedEvent.payload.toString(), key))

        return try {
            database!!.insert("minevel_logged_event", null, values)
        } catch (e: Throwable) {
            Loggers.d(e, "create event failed")
            rebuildOnCorrupt(e)
            -1L
        }
    }

    private fun queryRecent(max: Int): Cursor? {
        return try {
            database!!.query(
                "minevel_logged_event",
                null,
                null,
                null,
                null,
                null,
                "timestamp DESC",
                max.toString()
            )
        } catch (e: Throwable) {
            Loggers.d(e, "get all events failed")
            rebuildOnCorrupt(e)
            null
        }
    }

    /**
     * A null selection with null arguments deletes every row, which is how deleteAll uses it.
     */
    private fun deleteWhere(selection: String?, selectionArgs: Array<String>?): Int {
        return try {
            database!!.delete("minevel_logged_event", selection, selectionArgs)
        } catch (e: Throwable) {
            Loggers.d(e, "delete events failed")
            rebuildOnCorrupt(e)
            0
        }
    }

    private fun readEvents(cursor: Cursor): Array<LoggedEvent> {
        return try {
            cursor.use { c ->
                val events = ArrayList<LoggedEvent>()
                val key = SecurityUtil.getDefaultAESKey(context)
                while (c.moveToNext()) {
                    // Rows whose name does not decrypt are skipped. The payload's decrypt result
                    // goes to LoggedEvent as it is, even when null.
                    val name = SecurityUtil.decryptAES(c.getString(c.getColumnIndexOrThrow("name")), key) ?: continue
                    events.add(
                        LoggedEvent(
                            name,
                            c.getLong(c.getColumnIndexOrThrow("timestamp")),
                            SecurityUtil.decryptAES(c.getString(c.getColumnIndexOrThrow("event_payload")), key)
                        )
                    )
                }
                events.toTypedArray()
            }
        } catch (e: Throwable) {
            Loggers.d(e, "get events from cursor failed")
            rebuildOnCorrupt(e)
            arrayOf()
        }
    }

    private fun rebuildOnCorrupt(e: Throwable) {
        if (e is SQLiteDatabaseCorruptException) {
            database?.let {
                try {
                    Loggers.d("trying to rebuild database")
                    dbHelper.recreateTable(it)
                } catch (e: Throwable) {
                    Loggers.e(e, "database rebuild failed")
                }
            }
        }
    }

    fun deleteAll() = deleteWhere(null, null)

    // removes events older than one day
    fun deleteExpired(): Int {
        // The comparison is strict, so a row stamped exactly at the cutoff is kept.
        return deleteWhere("timestamp < ?", arrayOf((System.currentTimeMillis() - 86400000L).toString()))
    }

    /**
     * Fetches the newest maxEvents + 1 rows, and there is overflow only if all of them come back.
     * The last row is then the newest one past the limit, and deleting timestamp < its value + 1
     * removes it and every older row. Example: with maxEvents 200, 201 rows return and the last
     * has timestamp 5000, so all rows at or before 5000 go. That includes any of the newest 200
     * tied at 5000, so fewer than 200 may remain.
     */
    fun deleteOverflow(): Int {
        return try {
            // A null cursor from queryRecent ends in 0 through the elvis below, and use closes the
            // cursor on every path.
            queryRecent(maxEvents + 1)?.run {
                use {
                    if (count <= maxEvents) {
                        return@use 0
                    }
                    it.moveToLast()
                    return@use deleteWhere(
                        "timestamp < ?",
                        arrayOf((it.getLong(it.getColumnIndexOrThrow("timestamp")) + 1).toString())
                    )
                }
            } ?: 0
        } catch (e: Throwable) {
            Loggers.d(e, "delete overflowed events failed")
            rebuildOnCorrupt(e)
            0
        }
    }

    /**
     * Read from PreferenceStore on each access, falling back to 200 when there is no event storage
     * setting or it has no max count.
     */
    val maxEvents: Int
        get() = repo.eventStorage?.maxCount ?: 200

    fun open() = apply {
        database = dbHelper.writableDatabase
    }

    companion object {
        private var instance: LoggedEventStore? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context) =
            instance ?: synchronized(this) {
                // The second null check runs under the companion lock, so concurrent first calls
                // create only one store.
                instance ?: LoggedEventStore(context).also { instance = it }
            }
    }
}
