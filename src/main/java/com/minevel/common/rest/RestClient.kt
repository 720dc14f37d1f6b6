package com.minevel.common.rest

import org.json.JSONObject

/**
 * Callbacks receive the parsed JSON body, or null when it is empty, along with the response
 * headers. Null timeouts leave the request defaults in place.
 */
internal interface RestClient {
    fun get(
        url: String,
        headers: Map<String, String>?,
        response: (JSONObject?, Map<String, List<String>>?) -> Unit,
        error: (Throwable) -> Unit,
        connectTimeout: Int? = null,
        readTimeout: Int? = null
    )

    fun post(
        url: String,
        headers: Map<String, String>?,
        body: JSONObject?,
        response: (JSONObject?, Map<String, List<String>>?) -> Unit,
        error: (Throwable) -> Unit,
        connectTimeout: Int? = null,
        readTimeout: Int? = null
    )

    /**
     * The form that only needs the body. retry is the number of tries the caller asks for; the
     * dispatcher never retries a request (see RequestDispatcher), so it is not acted on.
     */
    fun get(
        url: String,
        headers: Map<String, String>?,
        onResponse: (JSONObject?) -> Unit,
        onError: (Throwable) -> Unit,
        retry: Int
    ) = get(url, headers, { json, _ -> onResponse(json) }, onError)

    fun post(
        url: String,
        headers: Map<String, String>?,
        jsonBody: JSONObject?,
        onResponse: (JSONObject?) -> Unit,
        onError: (Throwable) -> Unit,
        retry: Int
    ) = post(url, headers, jsonBody, { json, _ -> onResponse(json) }, onError)

    /**
     * Carries a status other than 200; the message reads like "404 Not Found".
     */
    class ResponseException(val statusCode: Int, val status: String) :
        Exception("$statusCode $status")

    /**
     * Used when a failed request's response text names no known error.
     */
    class MessageException(message: String) : Exception(message)
}
