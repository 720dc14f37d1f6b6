package jp.co.valvilio.point.data.repository.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import jp.co.valvilio.point.model.compatibility.CompatibilityInfo

/**
 * GET/INSERT/CLEAR compatibility info in Database
 */
@Dao
interface CompatibilityDao {
    /**
     * Only the first row is read; an empty table gives null.
     */
    @Query("SELECT * FROM compatibilityInfo limit 1")
    suspend fun getCompatibilityInfo(): CompatibilityInfo?

    /**
     * REPLACE lets a fresh startup response overwrite the cached compatibility row with the same
     * key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCompatibilityInfo(content: CompatibilityInfo): Long

    @Query("DELETE FROM compatibilityInfo")
    suspend fun clearCompatibilityInfo()
}
