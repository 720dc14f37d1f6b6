/*
 * Fetches one-time barcode numbers from a remote API through Retrofit, keeps the latest result in
 * a shared companion field, and can store successful results through the DAO with the barcode
 * number encrypted. getBarcodeNumberWithOutCache starts a coroutine that runs
 * fetchBarcodeWithRetries, which calls getBarcodeNumberInfo and reports the outcome to
 * Volley-style listeners on the main thread. getBarcodeNumberInfo does not throw on failure; it
 * returns a BarcodeNumberInfoResponse whose httpErrorCode carries the HTTP status or a negative
 * code. A 401 leads to one token refresh and one retry. The companion barcodeInfo is written by
 * several paths, so whichever write runs last decides its value.
 */
package jp.co.valvilio.point.data.repository

import com.android.volley.Response.ErrorListener
import com.android.volley.Response.Listener
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.net.UnknownHostException
import java.util.Date
import jp.co.valvilio.point.data.repository.database.BarcodeDao
import jp.co.valvilio.point.data.repository.remote.BarcodeRequestService
import jp.co.valvilio.point.data.repository.remote.RetrofitRequestFactory
import jp.co.valvilio.point.model.barcode.BarcodeNumberInfo
import jp.co.valvilio.point.model.barcode.BarcodeNumberInfoResponse
import jp.co.valvilio.point.security.TokenCipher
import jp.co.valvilio.point.util.SdkConstants
import jp.co.valvilio.point.util.TokenManager
import jp.co.valvilio.pointpartner.barcode.api.model.OTBNumberInfo
import jp.co.valvilio.pointpartner.barcode.utility.DateFormats
import jp.co.valvilio.pointpartner.partnersdk.RPCManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import retrofit2.HttpException

/**
 * Repository to fetch barcode info from Database & Request for new.
 */
class BarcodeRepositoryImpl(private val dao: BarcodeDao) : BarcodeRepository {
    /**
     * Holds the coroutine started by getBarcodeNumberWithOutCache so that a later call or
     * cancelBarcodeRequest can cancel it.
     */
    private var barcodeApiJob: Job? = null
    /**
     * With 2, a 401 on attempt 0 refreshes the token and retries once, while a 401 on attempt 1
     * raises LogoutException.
     */
    private val maxAttempts: Int = 2

    /**
     * Retrofit API Service, created lazily on first use.
     */
    private val apiRequest by lazy {
        RetrofitRequestFactory
            .retrofitApiInstance
            .create(BarcodeRequestService::class.java)
    }

    private val ioDispatcher: CoroutineDispatcher
        get() = Dispatchers.IO

    private val mainDispatcher: CoroutineDispatcher
        get() = Dispatchers.Main
    /**
     * barcodeInfo lives in the companion, so every instance of this repository reads and writes
     * the same value.
     */
    companion object {
        /**
         * Matched with contains rather than equality, so any resultStatus that includes this text
         * counts as success.
         */
        const val RESULT_STATUS_SUCCESS = "SUCCESS"

        /**
         * Member instance for holding the latest Barcode info.
         */
        var barcodeInfo: BarcodeNumberInfo? = null
    }

    /**
     * Of these exceptions, only LogoutException gets special handling in
     * getBarcodeNumberWithOutCache, which logs out before reporting the error.
     */
    class NoAuthException: Exception("No access token")
    class LogoutException: Exception()
    class ApiException(message: String): Exception(message)

    private suspend fun fetchBarcodeWithRetries(
        tokenManager: TokenManager,
        tokenCipher: TokenCipher,
    ): OTBNumberInfo {
        /**
         * first() waits for the flow's first value; if that value is null, the method stops at
         * once without a network call.
         */
        var currentToken: String = tokenManager.accessTokenFlow().first() ?: throw NoAuthException()

        repeat(maxAttempts) { attempt ->
            val response = getBarcodeNumberInfo(
                tokenCipher = tokenCipher,
                accessToken = currentToken,
                saveBarcodeInfo = false
            )
            when {
                // Success needs a response, no httpErrorCode set by the error handlers, and a
                // matching resultStatus; saveBarcodeInfo is false, so nothing is written to the
                // DAO on this path.
                response != null && response.httpErrorCode == null &&
                    response.resultStatus?.contains(RESULT_STATUS_SUCCESS) == true -> {
                    // success
                    return toOtbNumberInfo(response)
                }
                response != null && response.httpErrorCode == 401 -> {
                    // token expired -> refresh token
                    if (attempt == maxAttempts - 1) throw LogoutException()
                    // Refresh is judged by the first Boolean from saveRefreshToken, and the new
                    // access token is then read again from accessTokenFlow for the next attempt.
                    if (!tokenManager.saveRefreshToken(tokenManager.refreshToken()).first()) {
                        throw ApiException("Token refresh failed")
                    }
                    currentToken = tokenManager.accessTokenFlow().first() ?: throw NoAuthException()
                }
                else -> {
                    // Covers a null response and every other code, including the -200 and -201
                    // codes set by the error handlers.
                    throw ApiException("HTTP error ${response?.httpErrorCode}")
                }
            }
        }
        throw ApiException("Exceeded $maxAttempts attempts")
    }

    override fun getBarcodeNumberWithOutCache(
        tokenManager: TokenManager,
        tokenCipher: TokenCipher,
        listener: Listener<OTBNumberInfo>?,
        errorListener: ErrorListener?
    ) {
        // Cancelling the previous job first means only the latest request is meant to reach its
        // listeners.
        barcodeApiJob?.cancel()
        barcodeApiJob = CoroutineScope(ioDispatcher).launch {
            // run suspend code, capture exception if any
            val outcome: Result<OTBNumberInfo> = runCatching {
                // runCatching captures NoAuthException, LogoutException and ApiException as a
                // failed Result, so none of them escapes the coroutine.
                fetchBarcodeWithRetries(tokenManager, tokenCipher)
            }

            // return the result on the main thread
            withContext(mainDispatcher) {
                outcome.onSuccess { otb ->
                    listener?.onResponse(otb)
                }.onFailure { error ->
                    if (error is LogoutException) {
                        // LogoutException means the retry also got 401, so logout runs before the
                        // error listener is told.
                        RPCManager.INSTANCE.logout()
                    }
                    // The error listener always receives null, so callers cannot tell one failure
                    // kind from another.
                    errorListener?.onErrorResponse(null)
                }
            }
        }
    }

    override suspend fun getBarcodeNumberInfo(
        tokenCipher: TokenCipher,
        accessToken: String,
        saveBarcodeInfo: Boolean
    ): BarcodeNumberInfoResponse? {
        return withContext(ioDispatcher) {
            // The two specific catches come before Exception so each gets its own code: -201 for
            // an unknown host, the HTTP status or -200 for HTTP errors, and -200 for anything
            // else.
            try {
                // Format the date
                var formattedDate = StringBuilder(DateFormats.dateTimeWithOffsetFormats.format(Date()))
                // Turns a colonless offset into one with a colon, for example a string ending in
                // +0900 becomes +09:00; a string that already ends in :00 or :30 is left as is.
                if (!formattedDate.toString().endsWith(":00") && !formattedDate.toString().endsWith(":30"))
                    formattedDate = formattedDate.insert(formattedDate.length - 2, ':')

                // Make the network call
                val response = apiRequest?.getBarcodeNumberInfo(
                    accessToken = accessToken,
                    appId = SdkConstants.barcodeClientId,
                    appVersion = 0,
                    appKey = SdkConstants.barcodeClientSecret,
                    isTest = SdkConstants.staging,
                    clientClock = formattedDate.toString(),
                    clientType = SdkConstants.platformTag,
                    ppDeviceId = SdkConstants.deviceId
                )

                // Handle the response
                response?.let {
                    // handleSuccessfulApiResponse hands back the same object; when the response is
                    // null the let yields null, and so does this method.
                    handleSuccessfulApiResponse(it, tokenCipher, saveBarcodeInfo)
                }
            } catch (e: UnknownHostException) {
                // Handle network error
                handleNetworkError()
            } catch (e: HttpException) {
                // Handle HTTP error
                handleHttpError(e)
            } catch (e: Exception) {
                // Handle other exceptions
                handleGenericError()
            }
        }
    }

    /**
     * Cancel barcode number request
     */
    override fun cancelBarcodeRequest() {
        barcodeApiJob?.cancel()
    }

    /**
     * Method to delete the barcode number info
     */
    override suspend fun deleteBarcodeInfo() {
        // Clears both the stored row and the shared in-memory copy.
        dao.clearBarcodeInfo()
        barcodeInfo = null
    }

    /**
     * Gets the barcode number info.
     * @return Barcode Number Info with Decrypted Value
     */
    override suspend fun getBarcodeInfo(tokenCipher: TokenCipher): BarcodeNumberInfo? {
        return withContext(ioDispatcher) {
            dao.getBarcodeInfo().apply {
                // Decrypts in place on the object the DAO returned; if there is no row, the result
                // is null.
                this?.barcodeNumber = this?.barcodeNumber?.let { tokenCipher.decrypt(it) }
            }
        }
    }

    /**
     * Method to get the Barcode Number info from the database
     */
    override fun getBarcodeNumberFromDB(tokenCipher: TokenCipher) {
        // Returns at once; barcodeInfo changes only when the launched coroutine runs, so
        // getBarcodeNumberFromRepository may return the older value right after this call.
        CoroutineScope(ioDispatcher).launch {
            barcodeInfo = dao.getBarcodeInfo()
            barcodeInfo?.barcodeNumber = barcodeInfo?.barcodeNumber?.let { tokenCipher.decrypt(it) }
        }
    }

    /**
     * @return the currently held Barcode Info
     */
    override fun getBarcodeNumberFromRepository(): BarcodeNumberInfo? {
        return barcodeInfo
    }

    private suspend fun handleSuccessfulApiResponse(barcodeNumberInfoResponse: BarcodeNumberInfoResponse, tokenCipher: TokenCipher, saveBarcodeInfo: Boolean): BarcodeNumberInfoResponse {
        var barcodeNumberInfo = Gson().toJson(barcodeNumberInfoResponse)
        // A JSON round trip maps the response onto BarcodeNumberInfo by field name; a non-success
        // status instead reloads the decrypted stored row, so barcodeInfo keeps the last saved
        // barcode.
        when (barcodeNumberInfoResponse.resultStatus?.contains(RESULT_STATUS_SUCCESS) == true) {
            true -> {
                // save to local DB
                if (saveBarcodeInfo) {
                    // Deleting first clears the old row and barcodeInfo before the new encrypted
                    // row is inserted.
                    deleteBarcodeInfo()
                    saveBarcodeInfoData(
                        tokenCipher,
                        Gson().fromJson(
                            barcodeNumberInfo,
                            BarcodeNumberInfo::class.java
                        )
                    )
                }
            }
            else -> barcodeNumberInfo = Gson().toJson(getBarcodeInfo(tokenCipher))
        }
        // This object is parsed fresh from the JSON, so it keeps the plain number even though
        // saveBarcodeInfoData encrypted a different parsed copy.
        barcodeInfo = Gson().fromJson(barcodeNumberInfo, BarcodeNumberInfo::class.java)
        return barcodeNumberInfoResponse
    }

    private fun handleHttpError(e: HttpException): BarcodeNumberInfoResponse {
        return try {
            // A 401 returns only the code, without reading the body, which lets
            // fetchBarcodeWithRetries detect it and refresh the token.
            if (e.code() == 401) {
                val httpUnAuthorizedError = BarcodeNumberInfoResponse()
                httpUnAuthorizedError.httpErrorCode = e.code()
                httpUnAuthorizedError
            } else {
                val errorBodyString = e.response()?.errorBody()?.string()
                val errorBodyJsonString =
                    JsonParser.parseString(errorBodyString).asJsonObject
                val error =
                    Gson().fromJson(errorBodyJsonString, BarcodeNumberInfoResponse::class.java)
                error?.httpErrorCode = e.code()
                error
            }
        } catch (exception: IllegalStateException) {
            // If the error body isn't a JSON object or is empty
            val generalError = BarcodeNumberInfoResponse()
            generalError.httpErrorCode = e.code()
            generalError
        } catch (e: Exception) {
            // General error
            val otherError = BarcodeNumberInfoResponse()
            // Same -200 as handleGenericError, so callers see one code for any unexpected failure.
            otherError.httpErrorCode = -200
            otherError
        }
    }

    private fun handleNetworkError(): BarcodeNumberInfoResponse {
        val networkError = BarcodeNumberInfoResponse()
        // A negative code cannot match a real HTTP status, so callers can tell an unknown host
        // apart from server errors.
        networkError.httpErrorCode = -201
        return networkError
    }

    private fun handleGenericError(): BarcodeNumberInfoResponse {
        val genericError = BarcodeNumberInfoResponse()
        genericError.httpErrorCode = -200
        return genericError
    }

    private fun toOtbNumberInfo(response: BarcodeNumberInfoResponse): OTBNumberInfo {
        val json = Gson().toJson(response)
        // Also updates the shared barcodeInfo with the unencrypted data, so the in-memory copy
        // matches what the listener receives.
        barcodeInfo = Gson().fromJson(json, BarcodeNumberInfo::class.java)
        return Gson().fromJson(json, OTBNumberInfo::class.java)
    }

    /**
     * Store the barcode info value(Response value from API), encrypting the BC Number before saving.
     */
    private suspend fun saveBarcodeInfoData(tokenCipher: TokenCipher, barcodeInfo: BarcodeNumberInfo) {
        withContext(ioDispatcher) {
            // Encrypt the BC number
            barcodeInfo.barcodeNumber = tokenCipher.encrypt(stringToEncrypt = barcodeInfo.barcodeNumber.toString())
            // Only the encrypted number is stored; getBarcodeInfo and getBarcodeNumberFromDB
            // decrypt it again on read.
            dao.insertBarcodeInfo(barcodeInfo)
        }
    }
}
