/*
 * Opens the logged-event SQLite database at version 3 and keeps its single table usable across
 * version changes. onCreate builds the table and a timestamp index. Downgrades, and upgrades that
 * do not start below 3 and end at 3 or higher, go through recreateTable, which discards all rows.
 * An upgrade from below 3 to 3 or higher copies every row into a temp table with the new layout
 * inside one transaction, then swaps that table in. If any step throws, the catch calls
 * recreateTable and the transaction ends without being marked successful.
 */
package com.minevel.aiqua.sdk.db.logged_event

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.minevel.common.MinevelLogger.Loggers.d
import com.minevel.common.security.SecurityUtil

import org.json.JSONObject

/**
 * Version 3 appears twice: once passed to SecurityUtil.getDatabaseContext and once as the helper's
 * own version. SQLiteOpenHelper compares the helper's version with the stored one to choose
 * between onCreate, onUpgrade and onDowngrade.
 */
internal class LoggedEventDbHelper(context: Context) : SQLiteOpenHelper(
    SecurityUtil.getDatabaseContext(context, DATABASE_NAME, 3),
    DATABASE_NAME,
    null,
    3
) {

    /**
     * Kept so onUpgrade can fetch the key from SecurityUtil.getDefaultAESKey. The superclass
     * receives the context returned by getDatabaseContext instead.
     */
    private val context = context

    /**
     * Drops the table and builds it again with its index, losing every row. A failed drop is only
     * logged, so onCreate still runs. Its CREATE TABLE has no IF NOT EXISTS, so it throws if the
     * table is still there.
     */
    fun recreateTable(db: SQLiteDatabase) {
        try {
            db.execSQL("DROP TABLE IF EXISTS minevel_logged_event");
        } catch (e: Throwable) {
            d(e, "drop database failed: %s", DATABASE_NAME)
        }
        onCreate(db)
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(LoggedEventSchema.buildCreateTableSql("minevel_logged_event"))
        // The index belongs to the table, so it disappears whenever the table is dropped and has
        // to be created again after each rebuild or rename.
        db.execSQL("\n    CREATE INDEX IF NOT EXISTS idx_timestamp\n    ON minevel_logged_event (timestamp)\n")
    }

    /**
     * Any move to a lower version throws away all logged events instead of converting them.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        d("onDowngrade [%s]: %d -> %d", DATABASE_NAME, oldVersion, newVersion)
        recreateTable(db)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        d("onUpgrade [%s]: %d -> %d", DATABASE_NAME, oldVersion, newVersion)
        // Only an upgrade that starts below 3 and ends at 3 or higher migrates rows. For example,
        // 2 -> 3 takes this branch, while 3 -> 4 falls through to the recreateTable call at the
        // end.
        if (oldVersion < 3 && newVersion >= 3) {
            d("begin database transaction")
            db.beginTransaction()
            try {

                d("create the temp table")
                // The temp table already has the new columns, so rows are reshaped while they are
                // copied rather than altered in place.
                db.execSQL(
                    LoggedEventSchema.buildCreateTableSql(
                        "minevel_logged_event_temp"
                    )
                )

                d("copy the data from the old table to the temp table")
                // Every column of the old table is read. The old table must have name, timestamp
                // and parameters columns, or getColumnIndexOrThrow throws and the catch branch
                // runs.
                db.query("minevel_logged_event", null, null, null, null, null, null)
                    .use {
                        // An empty old table skips the loop, and the empty temp table is still
                        // swapped in.
                        if (it.moveToFirst()) {
                            val nameColumn = it.getColumnIndexOrThrow("name")
                            val timestampColumn =
                                it.getColumnIndexOrThrow("timestamp")
                            val parametersColumn =
                                it.getColumnIndexOrThrow("parameters")

                            // The key is read once before the loop. It is used to decrypt version
                            // 2 rows and to encrypt every row written to the temp table.
                            val secret = SecurityUtil.getDefaultAESKey(context)
                            // rows stored by version 2 are encrypted
                            val needToDecrypt = oldVersion == 2
                            do {
                                var eventName: String? = it.getString(nameColumn)
                                if (needToDecrypt) {
                                    eventName = SecurityUtil.decryptAES(eventName, secret)
                                }

                                val timestamp = it.getLong(timestampColumn)

                                var parameters: String? = it.getString(parametersColumn)
                                if (needToDecrypt) {
                                    parameters = SecurityUtil.decryptAES(parameters, secret)
                                }

                                // create payload
                                val payload = JSONObject()
                                    .put("eventName", eventName)
                                    .put(
                                        "parameters",
                                        parameters?.let { str ->
                                            try {
                                                // Parameters that do not parse as a JSON object
                                                // become null. JSONObject.put with a null value
                                                // removes the key, so such a payload has no
                                                // parameters field. A valid object is stored as its
                                                // compact string, not as a nested object.
                                                JSONObject(str).toString()
                                            } catch (e: Throwable) {
                                                null
                                            }
                                        })
                                    .put("qgts", 0L)
                                    .put("uuid", "")

                                // put to database
                                db.insert(
                                    "minevel_logged_event_temp",
                                    null,
                                    ContentValues().apply {
                                        // Every written row goes through encryptAES whatever the
                                        // old version was, so after migration name and
                                        // event_payload are both processed with the same key.
                                        put(
                                            "name",
                                            SecurityUtil.encryptAES(eventName, secret)
                                        )
                                        // The old _id is not copied, so the INTEGER PRIMARY KEY
                                        // assigns fresh ids in cursor order.
                                        put("timestamp", timestamp)
                                        put(
                                            "event_payload",
                                            SecurityUtil.encryptAES(payload.toString(), secret)
                                        )
                                    }
                                )
                            } while (it.moveToNext())
                        }
                    }

                d("drop the old table")
                // Dropping the old table also removes its idx_timestamp index, which is why the
                // index is created again after the rename.
                db.execSQL("DROP TABLE IF EXISTS minevel_logged_event")
                d("rename the temp table")
                db.execSQL(
                    "ALTER TABLE minevel_logged_event_temp " +
                            "RENAME TO minevel_logged_event"
                )

                d("create the index")
                db.execSQL("\n    CREATE INDEX IF NOT EXISTS idx_timestamp\n    ON minevel_logged_event (timestamp)\n")

                d("set successful database transaction")
                // Reached only when every step above succeeded. Without this call, endTransaction
                // rolls back all of the work.
                db.setTransactionSuccessful()
            } catch (throwable: Throwable) {
                d(
                    throwable,
                    "onUpgrade failed[%s]: %d -> %d",
                    DATABASE_NAME,
                    oldVersion,
                    newVersion
                )
                // Runs while the transaction is still open and has not been marked successful.
                recreateTable(db)
            } finally {
                d("finish database transaction")
                db.endTransaction()
            }
            // Returning here keeps the recreateTable call below from dropping the migrated table.
            return
        }
        // Any other upgrade, such as 3 -> 4, discards all rows.
        recreateTable(db)
    }

    companion object {
        private const val DATABASE_NAME = "minevel_logged_event.db"
    }
}
