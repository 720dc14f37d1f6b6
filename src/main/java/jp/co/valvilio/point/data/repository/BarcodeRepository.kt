package jp.co.valvilio.point.data.repository

import com.android.volley.Response
import jp.co.valvilio.point.model.barcode.BarcodeNumberInfo
import jp.co.valvilio.point.model.barcode.BarcodeNumberInfoResponse
import jp.co.valvilio.point.security.TokenCipher
import jp.co.valvilio.point.util.TokenManager
import jp.co.valvilio.pointpartner.barcode.api.model.OTBNumberInfo

/**
 * Defines the contract for data operations related to the user's point barcode.
 * This interface abstracts the data source, allowing the ViewModel to fetch barcode info
 * without depending on a specific implementation.
 */
interface BarcodeRepository {

    /**
     * The saveBarcodeInfo flag controls whether the fetched barcode is also stored;
     * tokenCipher is used for encryption.
     */
    suspend fun getBarcodeNumberInfo(
        tokenCipher: TokenCipher,
        accessToken: String,
        saveBarcodeInfo: Boolean
    ): BarcodeNumberInfoResponse?

    /**
     * Results arrive through the Volley listeners rather than a return value.
     */
    fun getBarcodeNumberWithOutCache(
        tokenManager: TokenManager,
        tokenCipher: TokenCipher,
        listener: Response.Listener<OTBNumberInfo>?,
        errorListener: Response.ErrorListener?
    )
    /**
     * Returns the copy already held by the repository; null means none is loaded.
     */
    fun getBarcodeNumberFromRepository(): BarcodeNumberInfo?

    fun getBarcodeNumberFromDB(tokenCipher: TokenCipher)

    /**
     * Stops an in-flight barcode request started by this repository.
     */
    fun cancelBarcodeRequest()

    suspend fun getBarcodeInfo(tokenCipher: TokenCipher): BarcodeNumberInfo?

    suspend fun deleteBarcodeInfo()
}
