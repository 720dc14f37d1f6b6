/*
 * Room database at schema version 1 that stores VisitRecord rows, reached through HistoryDao.
 */
package jp.co.sydato.crm.adk.data.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [VisitRecord::class], version = 1)
abstract class AppDatabase : RoomDatabase() {

	abstract fun getHistoryDao(): HistoryDao

}
