/*
 * Runs REST calls one at a time on a single background thread that is started when the dispatcher
 * is built. get and post only add a request to a queue, and processQueue takes the requests in
 * order and executes each one. Results go to the request's own callbacks, either through the
 * optional executor or directly on the worker thread. A status of 200 gives parsed JSON. A status
 * of -1 means the body is matched against exception names. Any other status becomes a
 * ResponseException.
 */
package com.minevel.common.rest

import android.util.Log
import com.minevel.aiqua.sdk.internal.HttpRequest
import com.minevel.aiqua.sdk.internal.HttpResponse
import com.minevel.common.rest.RestClient.MessageException
import com.minevel.common.rest.RestClient.ResponseException
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.MalformedURLException
import java.security.cert.CertPathValidatorException
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue

/**
 * When executor is null, callbacks run on the dispatcher's worker thread, so a slow callback holds
 * up every queued request behind it.
 */
internal class RequestDispatcher(private val executor: Executor? = null) : RestClient {
    /**
     * The queue is unbounded, so offer always accepts, and requests run strictly in the order they
     * were offered.
     */
    private val queue = LinkedBlockingQueue<RestRequest>()
    private val thread: Thread
    override fun get(
        url: String,
        headers: Map<String, String>?,
        response: (JSONObject?, Map<String, List<String>>?) -> Unit,
        error: (Throwable) -> Unit,
        connectTimeout: Int?,
        readTimeout: Int?
    ) {
        // This returns at once, and the HTTP call happens later on the worker thread.
        queue.offer(
            RestRequest(
                "GET",
                url,
                headers,
                null,
                response,
                error,
                connectTimeout,
                readTimeout
            )
        )
    }

    override fun post(
        url: String,
        headers: Map<String, String>?,
        body: JSONObject?,
        response: (JSONObject?, Map<String, List<String>>?) -> Unit,
        error: (Throwable) -> Unit,
        connectTimeout: Int?,
        readTimeout: Int?
    ) {
        queue.offer(
            RestRequest(
                "POST",
                url,
                headers,
                body,
                response,
                error,
                connectTimeout,
                readTimeout
            )
        )
    }

    /**
     * Anything thrown while handing off or running the block, such as an executor refusing the
     * task, is only logged, and that callback is then never invoked.
     */
    private fun dispatchResult(block: () -> Unit) {
        try {
            if (executor != null) {
                executor.execute { block.invoke() }
            } else {
                block.invoke()
            }
        } catch (e: Throwable) {
            Log.e(TAG, "Failed to dispatch result.", e)
        }
    }

    private fun processQueue() {
        // take blocks until a request is queued, so the worker thread waits here and never leaves
        // the loop.
        var request: RestRequest = queue.take()
        while (request != null) {
            try {
                Log.d(TAG, "Making request: " + request.method + " " + request.url)
                request.execute()
            } catch (e: Throwable) {
                // An exception escaping execute, for example from the HTTP call itself, goes to
                // that request's onError, and the loop moves on to the next request.
                Log.e(TAG, "Failed to request: " + request.method + " " + request.url, e)
                val onError = request.onError
                dispatchResult { onError(e) }
            }
            Log.d(TAG, "Taking next session...")
            request = queue.take()
        }
    }

    private inner class RestRequest(
        val method: String,
        val url: String,
        private val headers: Map<String, String>?,
        private val body: JSONObject?,
        val onResponse: (JSONObject?, Map<String, List<String>>?) -> Unit,
        val onError: (Throwable) -> Unit,
        private val connectTimeout: Int?,
        private val readTimeout: Int?
    ) {
        private var handled = false

        @Throws(Throwable::class)
        private fun shouldRetry(throwable: Throwable, request: HttpRequest?): Boolean {
            // Requests are never retried; the error is always reported.
            return false
        }

        /**
         * A caller may pass a prebuilt HttpRequest. Otherwise one is built from method, and any
         * method other than "GET" is sent as a POST.
         */
        @Throws(Throwable::class)
        fun execute(request: HttpRequest? = null) {
            // A GET is sent without a body; a POST is sent with a JSON content type.
            val r: HttpRequest = request
                ?: if (method == "GET")
                    HttpRequest.get(url)
                else
                    HttpRequest.post(url, body).setHeader("Content-Type", "application/json")

            // Timeouts are set only when given, and caller headers are applied after the
            // Content-Type header set above.
            connectTimeout?.let(r::setConnectTimeout)
            readTimeout?.let(r::setReadTimeout)
            headers?.forEach { (key, value) ->
                r.setHeader(
                    key,
                    value
                )
            }
            val response: HttpResponse = r.execute()
            // For example, status 200 with body {"a":1} calls onResponse with that object, status
            // 200 with body IOException calls onError(IOException), and status 404 with body "Not
            // Found" gives ResponseException with message "404 Not Found".
            when (response.statusCode) {
                -1 -> {
                    // A body that names none of the known exceptions is reported as a
                    // MessageException carrying the raw body text.
                    val throwable = parseError(response.responseBody)
                    if (throwable == null) {
                        Log.e(TAG, "Unknown error: " + response.responseBody)
                        dispatchResult { onError(MessageException(response.responseBody)) }
                        return
                    }
                    if (!shouldRetry(throwable, r)) {
                        dispatchResult { onError(throwable) }
                        return
                    }
                    return
                }
                200 -> {
                    val responseBody: String? = response.responseBody
                    // A 200 with an empty or blank body counts as success, with a null JSON
                    // object.
                    if (responseBody.isNullOrBlank()) {
                        dispatchResult { onResponse(null, response.headers as Map<String, List<String>>?) }
                        return
                    }
                    // An exception name is checked even on a 200, before any JSON parsing.
                    val error = parseError(responseBody)
                    if (error != null) {
                        dispatchResult { onError(error) }
                        return
                    }
                    val json = try {
                        JSONObject(responseBody)
                    } catch (e: JSONException) {
                        Log.e(TAG, "Invalid JSON response: " + response.responseBody)
                        dispatchResult { onError(e) }
                        return
                    }
                    dispatchResult { onResponse(json, response.headers as Map<String, List<String>>?) }
                }
                else -> {
                    Log.e(
                        TAG,
                        "Unexpected HTTP status: " + response.statusCode + " " + response.responseBody
                    )
                    dispatchResult {
                        onError(ResponseException(response.statusCode, response.responseBody))
                    }
                    return
                }
            }
        }

        private fun parseError(s: String?): Throwable? {
            // Only exact matches of these four names map to a new, message-less throwable, and any
            // other string, or null, gives null.
            return when (s) {
                "IOException" -> IOException()
                "MalformedURLException" -> MalformedURLException()
                "CertPathValidatorException" -> CertPathValidatorException()
                "OutOfMemoryError" -> OutOfMemoryError()
                else -> null
            }
        }
    } // RestRequest

    companion object {
        /**
         * The same tag names both log lines and the worker thread.
         */
        private val TAG = RestClient::class.simpleName
    }

    /**
     * This runs after the queue property is initialized because Kotlin runs initializers in
     * declaration order. The thread therefore never sees an unset queue.
     */
    init {
        thread = Thread { processQueue() }
        thread.setName(TAG)
        thread.start()
    }
} // RequestDispatcher
