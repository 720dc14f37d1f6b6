/*
 * Turns connectivity loss and failed HTTP exchanges into NetworkException values, so callers deal
 * with one error type. Before sending, it checks the active network and throws OfflineError if
 * there is none. During the call, a socket timeout becomes TimeoutError and any other throwable
 * becomes UnknownError. Afterwards, an empty body becomes UnknownError, and a non-success status
 * becomes HttpError or UnknownError. Other responses pass through unchanged.
 */
package jp.co.sydato.crm.adk.data.service.interceptor

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.google.gson.Gson
import jp.co.sydato.crm.adk.data.service.ErrorResponse
import jp.co.sydato.crm.adk.data.service.HttpError
import jp.co.sydato.crm.adk.data.service.NetworkException
import jp.co.sydato.crm.adk.data.service.OfflineError
import jp.co.sydato.crm.adk.data.service.TimeoutError
import jp.co.sydato.crm.adk.data.service.UnknownError
import okhttp3.Interceptor
import okhttp3.Response
import java.net.SocketTimeoutException

internal class NetworkErrorInterceptor(
    private val connectivityManager: ConnectivityManager
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // The active network must provide validated internet access
        val activeNetwork = connectivityManager.activeNetwork ?: throw NetworkException(OfflineError)
        val capabilities =
            connectivityManager.getNetworkCapabilities(activeNetwork) ?: throw NetworkException(OfflineError)
        if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        ) {
            throw NetworkException(OfflineError)
        }

        // Map request failures to network errors
        val response = try {
            chain.proceed(chain.request())
        } catch (ex: SocketTimeoutException) {
            throw NetworkException(TimeoutError)
        } catch (ex: Throwable) {
            // The timeout catch must stay above this one, because SocketTimeoutException is also a
            // Throwable; any other failure becomes UnknownError and the original cause is not
            // kept.
            throw NetworkException(UnknownError)
        }

        // A response whose body is empty is treated as an unknown error (request(1) waits for the
        // body's first byte: the buffer holds only what arrived with the headers)
        with(response.body?.source()?.apply { request(1) }?.buffer?.size) {
            // The value is null when the response has no body, which passes this check; zero means
            // the source ended before a single byte arrived.
            if (this != null && this == (0).toLong()) {
                throw NetworkException(UnknownError)
            }
        }

        return if (!response.isSuccessful) {
            // Reading the body consumes it, which is harmless here since this branch never returns
            // the response; for example, a 404 whose JSON lists messages becomes HttpError(404,
            // those messages).
            val messages = try {
                Gson()
                    .fromJson(response.body!!.string(), ErrorResponse::class.java)
                    .messages
            } catch (ex: Throwable) {
                // When the error body cannot be parsed, only the external member verify path keeps
                // its status code, with an empty message list; every other path gets UnknownError.
                when (chain.request().url.pathSegments) {
                    listOf("api", "tly", "external_member", "verify") -> throw NetworkException(
                        HttpError(
                            response.code,
                            emptyList()
                        )
                    )
                    else -> throw NetworkException(UnknownError)
                }
            }
            throw NetworkException(HttpError(response.code, messages))
        } else {
            response
        }
    }
}
