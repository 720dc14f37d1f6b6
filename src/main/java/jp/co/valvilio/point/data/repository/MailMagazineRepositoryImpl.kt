/*
 * Sends a mail-magazine request with an access token and reports the outcome in one of two ways:
 * as a Flow, or through Volley-style listener callbacks. The Flow emits null on success, or an
 * error object that carries an HTTP status or a negative code. The callback path runs on the IO
 * dispatcher, reads tokens from a TokenManager and collects the request Flow. On a 401 it
 * refreshes the token and runs the request again. A mutable noOfTry counter, shared by these calls
 * on one instance, limits retries against MAX_ATTEMPTS, and every listener callback is invoked on
 * the main dispatcher.
 */
package jp.co.valvilio.point.data.repository

import android.content.Context
import com.android.volley.Response
import com.google.gson.Gson
import jp.co.valvilio.point.data.repository.remote.MailMagazineRequestService
import jp.co.valvilio.point.data.repository.remote.RetrofitRequestFactory
import jp.co.valvilio.point.model.mailmagazine.MailMagazineErrorResponse
import jp.co.valvilio.point.security.TokenCipher
import jp.co.valvilio.point.util.TokenManager
import jp.co.valvilio.pointpartner.barcode.api.model.MailMagazineResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import retrofit2.HttpException
import java.net.UnknownHostException

class MailMagazineRepositoryImpl : MailMagazineRepository {
    private val apiRequest: MailMagazineRequestService? by lazy {
        RetrofitRequestFactory.retrofitApiInstance
            .create(MailMagazineRequestService::class.java)
    }

    private val mainDispatcher: CoroutineDispatcher
        get() = Dispatchers.Main
    /**
     * Starts at 1 and is set back to 1 after a success or once the limit has been passed; it lives
     * on the instance, so calls on the same object see each other's count.
     */
    private var noOfTry = 1
    val MAX_ATTEMPTS = 2

    private val ioDispatcher: CoroutineDispatcher get() = Dispatchers.IO

    override fun mailMagazineRequest(accessToken: String): Flow<MailMagazineErrorResponse?> = flow {
        // When apiRequest is null the response is null, so the else branch emits an error whose
        // httpErrorCode is null.
        val response = apiRequest?.newMailMagazineRequest(accessToken)
        if (response?.isSuccessful == true) {
            emit(null)
        } else {
            val errorResponse = MailMagazineErrorResponse()
            // For example, a 401 response yields httpErrorCode 401, the only code handleResponse
            // answers with a token refresh.
            errorResponse.httpErrorCode = response?.code()
            emit(errorResponse)
        }
    }.catch { e ->
        when (e) {
            is UnknownHostException -> {
                // -201: host could not be resolved
                val errorResponse = MailMagazineErrorResponse()
                errorResponse.httpErrorCode = -201
                emit(errorResponse)
            }

            is HttpException -> {
                val gson = Gson()
                // A null error body makes Gson return null, so the fallback below gives an empty
                // object; the status code is set in both cases.
                val errorBody = e.response()?.errorBody()?.string()
                val errorResponse =
                    gson.fromJson(errorBody, MailMagazineErrorResponse::class.java)
                        ?: MailMagazineErrorResponse()
                errorResponse.httpErrorCode = e.code()
                emit(errorResponse)
            }

            is Exception -> {
                // -200: any other failure
                val errorResponse = MailMagazineErrorResponse()
                errorResponse.httpErrorCode = -200
                emit(errorResponse)
            }
        }
    }.flowOn(ioDispatcher)

    override fun mailMagazineRequestWithOutCache(
        context: Context,
        listener: Response.Listener<MailMagazineResponse>?,
        errorListener: Response.ErrorListener?
    ) {
        // Each call creates its own scope and returns at once; results arrive only through the
        // listeners.
        CoroutineScope(ioDispatcher).launch {
            executeMailMagazineRequest(errorListener, context, this, listener)
        }
    }


    private suspend fun executeMailMagazineRequest(
        errorListener: Response.ErrorListener?,
        context: Context,
        coroutineScope: CoroutineScope,
        listener: Response.Listener<MailMagazineResponse>?
    ) {
        // Once more than MAX_ATTEMPTS attempts have run, this resets the counter and notifies
        // errorListener (twice when shouldNotify is true), then returns without making a new
        // request.
        if (noOfTry > MAX_ATTEMPTS) {
            resetAndNotifyError(true, errorListener)
            return
        }
        try {
            val tokenRepository = TokenDataRepositoryImpl()
            // The request goes through a separate instance, so only this instance's noOfTry is
            // read and changed by the retry logic.
            val mailMagazineRepository = MailMagazineRepositoryImpl()

            val tokenManager =
                TokenManager(context, TokenCipher(context), tokenRepository)

            // collectLatest cancels the handling of an earlier token when a newer one is emitted;
            // a null token is reported as an error.
            tokenManager.tokenFlow().collectLatest { accessToken ->
                if (accessToken != null) {
                    mailMagazineRepository.mailMagazineRequest(accessToken).collect { res ->
                        handleResponse(
                            tokenManager,
                            noOfTry,
                            listener,
                            errorListener,
                            context,
                            coroutineScope,
                            res
                        )
                    }
                } else {
                    withContext(mainDispatcher) {
                        errorListener?.onErrorResponse(null)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception thrown while reading tokens or handling the response ends in a single
            // error callback with a null error.
            withContext(mainDispatcher) {
                errorListener?.onErrorResponse(null)
            }
        }
    }

    private suspend fun handleResponse(
        tokenManager: TokenManager,
        noOfTry: Int,
        listener: Response.Listener<MailMagazineResponse>?,
        errorListener: Response.ErrorListener?,
        context: Context,
        coroutineScope: CoroutineScope,
        res: MailMagazineErrorResponse?
    ) {
        res?.run {
            val httpError = this.httpErrorCode
            if (httpError == 401) {
                // The noOfTry argument is the value captured when collection started; only one
                // refresh-and-retry runs while it is 1, since MAX_ATTEMPTS is 2.
                if (noOfTry < MAX_ATTEMPTS) {
                    val token = tokenManager.refreshToken()
                    // Waits for the first value of the update Flow, which decides whether to
                    // retry.
                    val refreshed = tokenManager.updateToken(token).first()
                    if (refreshed) {
                        // Incremented before re-entering. Trace: the count starts at 1, a 401
                        // refreshes the token and sets it to 2, and a second 401 takes the else
                        // branch and raises it to 3; the next call then finds 3 greater than 2.
                        this@MailMagazineRepositoryImpl.noOfTry++
                        executeMailMagazineRequest(
                            errorListener,
                            context,
                            coroutineScope,
                            listener
                        )
                    } else {
                        withContext(mainDispatcher) {
                            errorListener?.onErrorResponse(null)
                        }
                    }
                } else {
                    // Still counted so a later call with the count above MAX_ATTEMPTS goes through
                    // resetAndNotifyError.
                    this@MailMagazineRepositoryImpl.noOfTry++
                    withContext(mainDispatcher) {
                        errorListener?.onErrorResponse(null)
                    }
                }
            } else {
                // Any non-401 result, including -200, -201 or a null code, is reported without
                // touching the counter.
                withContext(mainDispatcher) {
                    errorListener?.onErrorResponse(null)
                }
            }

        } ?: run {
            // A null result means success, so the count resets before the listener receives a null
            // response.
            this@MailMagazineRepositoryImpl.noOfTry = 1
            withContext(mainDispatcher) { listener?.onResponse(null) }
        }
    }

    private suspend fun resetAndNotifyError(
        shouldNotify: Boolean,
        errorListener: Response.ErrorListener?
    ) {
        if (shouldNotify) {
            withContext(mainDispatcher) { errorListener?.onErrorResponse(null) }
        }
        // The reset comes before the final callback, so a call made from that callback starts
        // counting from 1.
        noOfTry = 1
        withContext(mainDispatcher) { errorListener?.onErrorResponse(null) }
    }
}
