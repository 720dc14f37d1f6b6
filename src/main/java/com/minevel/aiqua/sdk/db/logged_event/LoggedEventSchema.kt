/*
 * Builds the logged-event CREATE TABLE statement for any table name, so the live and temp tables
 * share one layout.
 */
package com.minevel.aiqua.sdk.db.logged_event

abstract class LoggedEventSchema {

    companion object {

        @JvmStatic
        fun buildCreateTableSql(tableName: String) = """
        CREATE TABLE $tableName (
            _id INTEGER PRIMARY KEY,
            name TEXT NOT NULL,
            timestamp INTEGER NOT NULL,
            event_payload TEXT
        )
    """
    }
}
