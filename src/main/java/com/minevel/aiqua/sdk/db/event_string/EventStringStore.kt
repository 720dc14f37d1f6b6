/*
 * Stores JSON events in the minevel_event_string table as the SecurityUtil.encryptAES output of
 * their JSON text, using the default key, and decrypts them on read. A single instance is held in
 * the companion, and open() must run first so the writable database is set. Failures are logged
 * and become -1, 0 or empty results. A SQLiteDatabaseCorruptException also makes rebuildOnCorrupt
 * call EventStringDbHelper.rebuild, which drops and recreates the table.
 */
package com.minevel.aiqua.sdk.db.event_string

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDatabaseCorruptException
import com.minevel.common.MinevelLogger.Loggers
import com.minevel.common.security.SecurityUtil
import org.json.JSONObject

internal class EventStringStore private constructor(
    private val context: Context,
) {
    private val dbHelper: EventStringDbHelper = EventStringDbHelper(context)
    /**
     * Null until open(). Every method dereferences it with !!, so a call made before open() throws
     * inside its try and returns the failure value.
     */
    private var database: SQLiteDatabase? = null

    fun insertEvent(
        event: JSONObject,
        timestamp: Long,
    ): Long {
        val values = ContentValues()
        values.put("event_string", SecurityUtil.encryptAES(event.toString(), SecurityUtil.getDefaultAESKey(context)))
        values.put("timestamp", timestamp)

        try {
            // insert returns the new row id, or -1 on its own errors; a thrown error also ends in
            // -1 below.
            return database!!.insert("minevel_event_string", null, values)
        } catch (e: Throwable) {
            Loggers.d(e, "create event failed")
            rebuildOnCorrupt(e)
        }
        return -1L
    }

    /**
     * Each stored row is decrypted and its text compared with the given strings, then the row is
     * deleted by its stored ciphertext, so matching does not depend on encrypting the inputs
     * again. Only the 101 oldest rows that queryAll returns are checked. The result counts the
     * ciphertexts whose delete removed at least one row.
     */
    fun deleteEvents(events: List<String>, listener: EventDeleteListener?): Int {
        var deleteCount = 0
        try {
            val encryptedEvents = mutableListOf<String>()
            val matchedEvents = mutableListOf<JSONObject>()
            val key = SecurityUtil.getDefaultAESKey(context)

            queryAll()?.use { cursor ->
                while (cursor.moveToNext()) {
                    val encryptedEvent = cursor.getString(cursor.getColumnIndexOrThrow("event_string"))
                    val string = SecurityUtil.decryptAES(encryptedEvent, key) ?: continue
                    if (events.contains(string)) {
                        encryptedEvents.add(encryptedEvent)
                        matchedEvents.add(JSONObject(string))
                    }
                }
            }

            if (encryptedEvents.isEmpty()) {
                return 0
            }

            // All deletes share one transaction. It is marked successful only when something was
            // removed, and listeners run before endTransaction commits.
            database!!.beginTransaction()
            try {
                // only events whose rows were actually removed are reported to the listener
                val deletedEvents = mutableListOf<JSONObject>()
                for (i in encryptedEvents.indices) {
                    try {
                        val count = database!!.delete(
                            "minevel_event_string",
                            "event_string == ?",
                            arrayOf(encryptedEvents[i])
                        )
                        // Two rows with identical ciphertext are both removed by the first delete.
                        // The duplicate entry's own delete then returns 0, so it is neither
                        // counted nor reported.
                        if (count > 0) {
                            deletedEvents.add(matchedEvents[i])
                            deleteCount++
                        }
                    } catch (e: Throwable) {
                        Loggers.d(e, "delete event failed: %d", i)
                    }
                }
                if (deleteCount > 0) {
                    database!!.setTransactionSuccessful()
                    deletedEvents.forEach {
                        listener?.onDeleted(it)
                    }
                }
            } finally {
                database!!.endTransaction()
            }
        } catch (e: Throwable) {
            Loggers.d(e, "delete events failed")
            rebuildOnCorrupt(e)
        }
        return deleteCount
    }

    private fun readEvents(cursor: Cursor): Array<String> {
        return try {
            cursor.use { c ->
                val events = mutableListOf<String>()
                val key = SecurityUtil.getDefaultAESKey(context)
                while (c.moveToNext()) {
                    val encryptedEvent = c.getString(c.getColumnIndexOrThrow("event_string"))
                    // continue skips rows that fail to decrypt, so the array can be shorter than
                    // the row count.
                    events.add(SecurityUtil.decryptAES(encryptedEvent, key) ?: continue)
                }
                events.toTypedArray()
            }
        } catch (e: Throwable) {
            Loggers.d(e, "get events from cursor failed")
            rebuildOnCorrupt(e)
            arrayOf()
        }
    }

    /**
     * Only corruption triggers a rebuild; other errors leave the table as it is, and a failed
     * rebuild is logged and swallowed.
     */
    private fun rebuildOnCorrupt(e: Throwable) {
        if (e is SQLiteDatabaseCorruptException) {
            database?.let {
                try {
                    Loggers.d("trying to rebuild database")
                    dbHelper.rebuild(it)
                } catch (e: Throwable) {
                    Loggers.e(e, "database rebuild failed")
                }
            }
        }
    }

    fun deleteAll(): Int {
        return try {
            database!!.delete("minevel_event_string", null, null)
        } catch (e: Throwable) {
            Loggers.d(e, "delete all events failed")
            rebuildOnCorrupt(e)
            0
        }
    }

    fun getEvents(): Array<String> {
        queryAll()?.let {
            return readEvents(it)
        }
        return arrayOf()
    }

    fun count(): Int {
        return try {
            DatabaseUtils.queryNumEntries(database, "minevel_event_string").toInt()
        } catch (e: Throwable) {
            Loggers.d(e, "get row count failed")
            rebuildOnCorrupt(e)
            0
        }
    }

    /**
     * Rows come oldest first and are capped at 101, so getEvents and deleteEvents never see newer
     * rows beyond that cap.
     */
    private fun queryAll(): Cursor? {
        return try {
            database!!.query(
                "minevel_event_string",
                null,
                null,
                null,
                null,
                null,
                "timestamp ASC",
                "101"
            )
        } catch (e: Throwable) {
            Loggers.d(e, "get all events failed")
            rebuildOnCorrupt(e)
            null
        }
    }

    /**
     * Returns this for chaining, as in getInstance(context).open().
     */
    fun open() = apply {
        database = dbHelper.writableDatabase
    }

    interface EventDeleteListener {
        fun onDeleted(event: JSONObject)
    }

    companion object {
        private var instance: EventStringStore? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context) =
            instance ?: synchronized(this) { instance ?: EventStringStore(context).also { instance = it } }
    }
}
