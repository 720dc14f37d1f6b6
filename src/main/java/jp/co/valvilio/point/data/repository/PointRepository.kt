package jp.co.valvilio.point.data.repository

import android.content.Context
import jp.co.valvilio.pointpartner.partnersdk.RPCPointRequest
import jp.co.valvilio.pointpartner.partnersdk.api.points.PointInfoResponse
import kotlinx.coroutines.flow.Flow

/**
 * Defines the contract for data operations related to the user's point balance.
 * This interface abstracts the data source, allowing the ViewModel to fetch point info
 * without depending on a specific implementation.
 */
interface PointRepository {
    /**
     * Clears the stored point balance.
     */
    suspend fun deletePointInfo()

    /**
     * Emissions may be null when point info is unavailable.
     */
    fun getPointInfo(accessToken: String): Flow<PointInfoResponse?>
    fun getTotalPoint(context: Context, listener: RPCPointRequest.OnPointListener)
    /**
     * Skips any cached balance and reports the result through the listener.
     */
    fun getTotalPointWithoutCache(context: Context, listener: RPCPointRequest.OnPointListener)
    /**
     * Cancels a pending point request started through this repository.
     */
    fun cancelPointRequest()
}
