package jp.co.valvilio.point.data.repository.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import jp.co.valvilio.point.model.auth.TokenData

/**
 * GET/INSERT/CLEAR tokens in Database
 */
@Dao
interface TokenServiceDao {
    /**
     * Not suspend, so Room requires this to be called off the main thread; an empty table gives
     * null.
     */
    @Query("SELECT * FROM tokens limit 1")
    fun getToken(): TokenData?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTokenData(content: TokenData): Long

    /**
     * Removes every token row, not just the current one.
     */
    @Query("DELETE FROM tokens")
    fun deleteToken()
}
