/*
 * Builds the Room database file named "app" and registers a migration from version 1 to 2 that
 * leaves every table unchanged.
 */
package jp.co.sydato.crm.adk.data.db

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

fun createDatabase(context: Context): AppDatabase {
	return Room.databaseBuilder(context, AppDatabase::class.java, "app")
		.addMigrations(migration1To2)
		.build()
}

private val migration1To2 = object : Migration(1, 2) {
	override fun migrate(database: SupportSQLiteDatabase) {
		// The schema needs no changes for this step
	}
}
