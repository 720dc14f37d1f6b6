/*
 * Room access to api_history that reads every row or inserts one record.
 */
package jp.co.sydato.crm.adk.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface HistoryDao {

	@Query("SELECT * FROM api_history")
	fun getAll(): List<VisitRecord>

	@Insert
	fun insert(history: VisitRecord)

}
