/*
 * Downloads the remote config from baseUrl/appId.json through the RestClient, checks it, and
 * retries with exponential backoff before giving up. fetch validates the URL, replaces the shared
 * timer so retries left from an earlier fetch are cancelled, and starts attempt 0. requestConfig
 * delivers a config only when it parses and has endpoints with a non-blank dback. Every other
 * outcome, including request errors, goes to scheduleRetry, which either queues the next attempt
 * on the timer or, once maxRetries is reached, reports the last error.
 */
package com.minevel.aiqua.sdk.remoteconfig

import com.minevel.common.MinevelLogger
import com.minevel.common.rest.RestClient
import org.json.JSONObject
import java.net.MalformedURLException
import java.net.URL
import java.util.Timer
import java.util.TimerTask
import kotlin.math.pow

class RemoteConfigFetcher
internal constructor(
    baseUrl: String,
    appId: String,
    private val restClient: RestClient,
    private var backoffBase: Double = BACKOFF_BASE,
) {
    companion object {
        /** Base of the retry waits in seconds (3: 3, 9, 27 s); settable so tests need not wait. */
        @JvmField
        var BACKOFF_BASE = 3.0
    }


    sealed class FetchException : Exception() {
        object NoDataException : FetchException()
        object InvalidUrlException : FetchException()
        object EndpointDecodeException : FetchException()
        object MissingBackUrlException : FetchException()
        object ConfigDecodeException : FetchException()
    }

    private var endpointUrl =
        "$baseUrl/${appId}.json"

    // Counts retries after the first request, so up to four requests are sent.
    private var maxRetries = 3
    private var timer: Timer = Timer()


    fun fetch(
        response: (RemoteConfig) -> Unit, errorCallback: (Throwable) -> Unit,
    ) {
        try {
            // The URL object is built only to reject malformed strings before any request or timer
            // work.
            URL(endpointUrl)
        } catch (e: MalformedURLException) {
            errorCallback(FetchException.InvalidUrlException)
            return
        }

        // A cancelled Timer cannot take new tasks, so a fresh one is needed for this fetch's
        // retries.
        timer.cancel()
        timer = Timer()
        requestConfig(response, errorCallback, 0)
    }

    private fun requestConfig(
        response: (RemoteConfig) -> Unit,
        errorCallback: (Throwable) -> Unit,
        attempt: Int,
    ) {
        restClient.get(endpointUrl, null, response = { jsonObject: JSONObject?, _ ->
            if (jsonObject == null) {
                MinevelLogger.Loggers.d("No data for remote config")
                scheduleRetry(
                    response,
                    errorCallback,
                    attempt,
                    FetchException.NoDataException
                )
                return@get
            }

            val config = try {
                RemoteConfig.parse(jsonObject.toString())

            } catch (e: Exception) {
                MinevelLogger.Loggers.d(e, "Failed to decode remote config")
                scheduleRetry(response, errorCallback, attempt, FetchException.ConfigDecodeException)
                return@get
            }

            if (config.endpoints == null) {
                MinevelLogger.Loggers.d("Failed to decode endpoints")
                scheduleRetry(response, errorCallback, attempt, FetchException.EndpointDecodeException)
                return@get
            }
            if (config.endpoints.dback.isNullOrBlank()) {
                MinevelLogger.Loggers.d("Failed to decode dback")
                scheduleRetry(response, errorCallback, attempt, FetchException.MissingBackUrlException)
                return@get
            }

            response(config)
        }, error = {
            MinevelLogger.Loggers.d(
                it,
                "Failed to request remote config"
            )
            scheduleRetry(response, errorCallback, attempt, it)
        })
    }

    private fun scheduleRetry(
        response: (RemoteConfig) -> Unit,
        errorCallback: (Throwable) -> Unit,
        attempt: Int,
        error: Throwable,
    ) {
        // With base 3, attempt 0 waits 3000 ms, attempt 1 waits 9000 ms and attempt 2 waits 27000
        // ms; attempt 3 fails this check and reports its error.
        if (attempt < maxRetries) {
            // Exponential backoff: backoffBase^(attempt + 1) seconds
            timer.schedule(object : TimerTask() {
                // Runs on the timer's thread, so the next request and its callbacks start from
                // there.
                override fun run() {
                    requestConfig(
                        response, errorCallback,
                        attempt + 1
                    )
                }
            }, (backoffBase.pow(attempt + 1) * 1000).toLong())
            return
        }
        errorCallback(error)
    }
}
