package jp.co.valvilio.point.data.repository.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import jp.co.valvilio.point.model.barcode.BarcodeNumberInfo

/**
 * GET/INSERT/CLEAR barcode info in Database
 */
@Dao
interface BarcodeDao {
    /**
     * An empty table gives null; callers must handle that case.
     */
    @Query("SELECT * FROM barcodeinfo limit 1")
    suspend fun getBarcodeInfo(): BarcodeNumberInfo?

    /**
     * REPLACE overwrites a row with the same primary key; the returned Long is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBarcodeInfo(content: BarcodeNumberInfo): Long

    @Query("DELETE FROM barcodeinfo")
    suspend fun clearBarcodeInfo()
}
