package jp.co.valvilio.point.data.repository.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import jp.co.valvilio.point.model.beginnerlimit.BeginnerLimitJson

/**
 * GET/INSERT/CLEAR BeginnerLimit info in Database
 */
@Dao
interface BeginnerLimitDao {
    /**
     * Only the first row is read; an empty table gives null.
     */
    @Query("SELECT * FROM beginnerLimitInfo limit 1")
    suspend fun getBeginnerLimitJson(): BeginnerLimitJson?

    /**
     * REPLACE means saving again with the same key overwrites the stored JSON rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBeginnerLimitJson(content: BeginnerLimitJson): Long

    @Query("DELETE FROM beginnerLimitInfo")
    suspend fun clearBeginnerLimitJson()
}
