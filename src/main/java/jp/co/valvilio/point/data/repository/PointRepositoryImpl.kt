/*
 * Serves a user's total points either from one cached database row or from a remote API, and
 * reports the result to a listener on the main thread. getTotalPoint uses the cached row while it
 * is fresh and otherwise falls back to fetchPointInfoFromApi; getTotalPointWithoutCache always
 * goes to the API. The API path runs in one tracked job and reads a token through TokenManager. It
 * then calls fetchPointInfoWithRetry, which collects getPointInfo's flow and maps its status code
 * into points or an exception. On success, getPointInfo replaces the stored row; on failure, it
 * emits a response carrying an error code instead of throwing.
 */
package jp.co.valvilio.point.data.repository

import android.content.Context
import android.os.SystemClock
import jp.co.valvilio.point.data.repository.database.AppDatabase
import jp.co.valvilio.point.data.repository.remote.RetrofitRequestFactory
import jp.co.valvilio.point.security.TokenCipher
import jp.co.valvilio.point.util.TokenManager
import jp.co.valvilio.pointpartner.partnersdk.RPCManager
import jp.co.valvilio.pointpartner.partnersdk.RPCPointRequest
import jp.co.valvilio.pointpartner.partnersdk.RPCPreferenceUtilsImpl
import jp.co.valvilio.pointpartner.partnersdk.api.points.PointInfo
import jp.co.valvilio.pointpartner.partnersdk.api.points.PointInfoApi
import jp.co.valvilio.pointpartner.partnersdk.api.points.PointInfoResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import retrofit2.HttpException
import java.net.UnknownHostException

class PointRepositoryImpl(
    private val appDatabase: AppDatabase,
    private val tokenCipher: TokenCipher
) : PointRepository {

    companion object {
        /**
         * Measured on the elapsedRealtime clock, the same clock savePointInfo stamps rows with.
         */
        private const val CACHE_TIMEOUT = 2 * 60 * 1000L // 2 minutes
        private const val MAX_ATTEMPTS = 2
    }

    /**
     * Only the latest API fetch is tracked, so a new fetch or cancelPointRequest cancels the
     * previous one.
     */
    private var pointApiJob: Job? = null
    /**
     * When this is null, getPointInfo's flow completes without emitting, and first() in
     * fetchPointInfoWithRetry then throws NoSuchElementException, which ends up in onError.
     */
    private val apiRequest: PointInfoApi? by lazy {
        RetrofitRequestFactory.retrofitCsvApiInstance.create(PointInfoApi::class.java)
    }

    private fun getMainDispatcher(): CoroutineDispatcher {
        return Dispatchers.Main
    }

    private fun getIoDispatcher(): CoroutineDispatcher {
        return Dispatchers.IO
    }

    private fun isPointValid(timeStamp: Long): Boolean {
        // The timestamp comes from elapsedRealtime, which counts from boot and is unaffected by
        // wall-clock changes. A point saved at 10000 ms stays valid until just before 130000 ms.
        // A timestamp ahead of the current clock was saved before a reboot and is not valid.
        val now = SystemClock.elapsedRealtime()
        return now >= timeStamp && now < timeStamp + CACHE_TIMEOUT
    }

    private suspend fun savePointInfo(response: PointInfoResponse) {
        appDatabase.pointInfoDao()
            .insert(
                PointInfo(
                    response.getTotalPoints(),
                    SystemClock.elapsedRealtime()
                )
            )
    }

    private fun fetchPointInfoFromApi(
        applicationContext: Context,
        onPointListener: RPCPointRequest.OnPointListener
    ) {
        // A cancelled earlier job fails on entering withContext, so its listener gets neither
        // onSuccess nor onError.
        pointApiJob?.cancel()
        pointApiJob = CoroutineScope(getIoDispatcher()).launch {
            val tokenDataRepository = TokenDataRepositoryImpl()
            val tokenManager =
                TokenManager(applicationContext, tokenCipher, tokenDataRepository)
            // Captures NoAuthException, LogoutException, ApiException and any other throwable so
            // that each reaches onFailure below.
            val pointResult = runCatching {
                fetchPointInfoWithRetry(tokenManager)
            }

            withContext(getMainDispatcher()) {
                // Cleared on the main thread before either callback, whatever the result.
                RPCPreferenceUtilsImpl(applicationContext).setMailMagazineApiDoing(false)
                pointResult.fold(
                    onSuccess = { points ->
                        onPointListener.onSuccess(points)
                    },
                    onFailure = { exp ->
                        if (exp is LogoutException &&
                            !RPCPreferenceUtilsImpl(applicationContext).getForSynchronousProcessing()
                        ) {
                            RPCManager.INSTANCE.logout()
                        }
                        onPointListener.onError()
                    }
                )
            }
        }
    }

    override fun cancelPointRequest() {
        pointApiJob?.cancel()
    }

    /**
     * Deletes before it returns, so a row saved right after (getPointInfo) is not deleted too.
     */
    override suspend fun deletePointInfo() {
        appDatabase.pointInfoDao().delete()
    }

    override fun getPointInfo(accessToken: String): Flow<PointInfoResponse> = flow {
        // Returning here leaves the flow empty rather than emitting a response.
        val pointInfoResponse = apiRequest?.fetchPointInfo(accessToken = accessToken) ?: return@flow
        // Deleting before inserting keeps at most the newly saved row in the table for
        // getTotalPoint's get() to read.
        deletePointInfo()// delete table row before insert
        savePointInfo(pointInfoResponse)
        // fetchPointInfoWithRetry treats only code 200 as success, so this mark is what lets the
        // points through.
        pointInfoResponse.setHttpErrorCode(200)
        emit(pointInfoResponse)
    }.catch {
        val pointErrorResponse = PointInfoResponse()
        when (it) {
            is HttpException -> {
                pointErrorResponse.setHttpErrorCode(it.code())
                // Every HTTP error waits one second before emitting, so a 401 retry starts at
                // least a second later.
                delay(1000)
                emit(pointErrorResponse)
            }

            is UnknownHostException -> {
                pointErrorResponse.setHttpErrorCode(-201)
                emit(pointErrorResponse)
            }

            else -> {
                pointErrorResponse.setHttpErrorCode(-200)
                emit(pointErrorResponse)
            }
        }
    }.flowOn(getIoDispatcher())

    override fun getTotalPoint(
        context: Context,
        listener: RPCPointRequest.OnPointListener
    ) {
        CoroutineScope(getIoDispatcher()).launch {
            val pointInfo = appDatabase.pointInfoDao().get()

            // Example: a row saved at 10000 ms and read at 200000 ms is past 130000 ms, so the API
            // is called.
            if (pointInfo == null || !isPointValid(pointInfo.timestamp)) {
                fetchPointInfoFromApi(context, listener)
            } else {
                // On the cache path the flag is cleared on the IO thread, before switching to main
                // for the callback.
                RPCPreferenceUtilsImpl(context).setMailMagazineApiDoing(false)
                withContext(getMainDispatcher()) {
                    listener.onSuccess(pointInfo.value)
                }
            }
        }
    }

    override fun getTotalPointWithoutCache(
        context: Context,
        listener: RPCPointRequest.OnPointListener
    ) {
        fetchPointInfoFromApi(context, listener)
    }

    /**
     * Fetches the total points, refreshing the access token after a 401 response,
     * for at most [MAX_ATTEMPTS] attempts.
     */
    private suspend fun fetchPointInfoWithRetry(tokenManager: TokenManager): Int {
        // Without a stored token, no request is made and the caller gets onError.
        var accessToken: String? = tokenManager.tokenFlow()
            .first() ?: run { throw NoAuthException() }

        // With MAX_ATTEMPTS at 2, the first 401 refreshes the token and retries once. A second 401
        // ends in LogoutException.
        repeat(MAX_ATTEMPTS) { attempt ->
            val response = getPointInfo(accessToken.orEmpty()).first()

            when (response.getHttpErrorCode()) {
                200 -> return response.getTotalPoints() // Success case
                401 -> {
                    // attempt counts from 0, so a 401 on attempt 1 is the last one allowed and
                    // ends in LogoutException.
                    if (attempt == MAX_ATTEMPTS - 1) {
                        throw LogoutException()
                    }
                    // A refreshed token is used only after isTokenValid confirms it; the new value
                    // is then read back from tokenFlow.
                    tokenManager.isTokenValid(tokenManager.refreshToken()).first().let { isValid ->
                        if (isValid) {
                            accessToken = tokenManager.tokenFlow()
                                .first() ?: throw NoAuthException()
                        } else {
                            throw ApiException("Token refresh failed")
                        }
                    }
                }

                else -> {
                    // Any other code, including the negative codes set in getPointInfo's catch,
                    // fails the request without a retry.
                    throw ApiException("HTTP error ${response.getHttpErrorCode()}")
                }
            }
        }

        // Reached only if the loop ends without returning or throwing; with the branches above,
        // the last attempt always does one of the two.
        throw ApiException("Exceeded $MAX_ATTEMPTS attempts")
    }


    // Custom exception classes
    class NoAuthException : Exception("No access token")

    /**
     * The only exception type that can trigger RPCManager's logout in fetchPointInfoFromApi.
     */
    class LogoutException : Exception()

    class ApiException(message: String) : Exception(message)

}
