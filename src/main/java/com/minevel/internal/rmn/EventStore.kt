/*
 * Persists events in an SQLite table, each row holding its insertion time and the event JSON
 * encrypted with the default AES key, and supports counting, listing, trimming and deletion.
 * getDatabase creates the helper lazily on first use, against a context from
 * SecurityUtil.getDatabaseContext, and reuses it until closeDatabase. Each public method reopens
 * the database as needed, so calls after closeDatabase still work. When the database cannot be
 * opened, methods return 0, -1 or an empty list instead of throwing.
 */
package com.minevel.internal.rmn

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.minevel.common.MinevelLogger
import com.minevel.common.security.SecurityUtil
import org.json.JSONObject

class EventStore {

    companion object {
        val CREATE_TABLE_SQL =
            """
            CREATE TABLE events (
                _id INTEGER PRIMARY KEY,
                timestamp INTEGER NOT NULL,
                eventInfo TEXT
            )
            """.trimIndent()
    }

    private var dbHelper: SQLiteOpenHelper? = null

    fun closeDatabase() {
        dbHelper?.close()
        // Clearing the reference makes the next getDatabase call build a new helper.
        dbHelper = null
    }

    private fun getDatabase(context: Context): SQLiteDatabase? {
        runCatching {
            dbHelper?.let {
                return it.writableDatabase
            }
            val dbContext = SecurityUtil.getDatabaseContext(context, "minevel_rmn_events.db", 2)
            dbHelper = EventDbHelper(dbContext)
            return dbHelper?.writableDatabase
        }.onFailure { e ->
            MinevelLogger.Loggers.d(e, "open database failed")
        }
        return null
    }

    fun getEventCount(context: Context): Int {
        getDatabase(context)?.let { db ->
            db.query("events", arrayOf("_id"), null, null, null, null, "timestamp")?.use { cursor ->
                return cursor.count
            }
        }
        return 0
    }

    fun trimOldEvents(context: Context): Int {
        // Keeps at most 200 rows; for example, 250 stored rows give an excess of 50, while 200 or
        // fewer return 0.
        val count = getEventCount(context) - 200
        if (count > 0) {
            getDatabase(context)?.let { db ->
                db.query(
                    "events", arrayOf("timestamp"), null, null, null, null,
                    "timestamp LIMIT $count"
                )?.use { cursor ->
                    return if (cursor.moveToLast()) {
                        val index = cursor.getColumnIndexOrThrow("timestamp")
                        val timestamp = cursor.getLong(index)
                        getDatabase(context)?.delete("events", "timestamp <= ?", arrayOf(timestamp.toString())) ?: 0
                    } else {
                        return 0
                    }
                }
            }
        }
        return 0
    }

    fun getEvents(context: Context): List<Pair<Long, JSONObject>> {
        val events = mutableListOf<Pair<Long, JSONObject>>()
        getDatabase(context)?.let { db ->
            db.query("events", arrayOf("_id", "eventInfo"), null, null, null, null, "timestamp")?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val key = SecurityUtil.getDefaultAESKey(context)
                    do {
                        runCatching {
                            val id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
                            val base64Message = cursor.getString(cursor.getColumnIndexOrThrow("eventInfo"))
                            // A row that fails to decrypt is still listed with an empty
                            // JSONObject, while a row whose JSON fails to parse is logged and
                            // skipped. Either way, the remaining rows are still read.
                            val json = SecurityUtil.decryptAES(base64Message, key)?.let { JSONObject(it) } ?: JSONObject()
                            events.add(id to json)
                        }.onFailure { e ->
                            MinevelLogger.Loggers.d(e, "parse event failed")
                        }
                    } while (cursor.moveToNext())
                }
            }
        }
        return events
    }

    fun insertEvent(context: Context, json: JSONObject): Long {
        // The insertion time is the row's timestamp, which later drives ordering, trimming and
        // expiry. The result is -1 both when insert fails and when no database is available.
        return getDatabase(context)?.let { db ->
            ContentValues().apply {
                put("timestamp", System.currentTimeMillis())
                put("eventInfo", SecurityUtil.encryptAES(json.toString(), SecurityUtil.getDefaultAESKey(context)))
            }.let { values ->
                db.insert("events", null, values)
            }
        } ?: -1L
    }

    fun deleteEvent(context: Context, id: Long): Int {
        return getDatabase(context)?.let { db ->
            db.delete("events", "_id = ?", arrayOf(id.toString()))
        } ?: 0
    }

    fun clearEvents(context: Context) {
        getDatabase(context)?.let { db ->
            db.delete("events", null, null)
        }
    }

    fun deleteExpiredEvents(context: Context): Int {
        return getDatabase(context)?.let { db ->
            // Events older than one day are expired
            val timestamp = System.currentTimeMillis() - 86400000L
            db.delete("events", "timestamp < ?", arrayOf(timestamp.toString()))
        } ?: 0
    }
}
