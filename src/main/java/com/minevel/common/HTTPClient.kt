/*
 * Runs blocking HttpURLConnection GET and POST requests on a coroutine dispatcher, which is the IO
 * dispatcher by default. Each request applies the caller's headers and fixed timeouts and requires
 * status 200. The body is handed to a ResponseParser before the connection is closed in finally,
 * so the parser must finish reading inside that call. Any exception, including non-200 errors,
 * reaches the caller wrapped in an IOException.
 */
package com.minevel.common

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class HTTPClient(private val dispatcher: CoroutineDispatcher = Dispatchers.IO) {

    suspend fun <T> get(
        url: URL,
        headers: Map<String, String>?,
        responseParser: ResponseParser<T>
    ): T = withContext(dispatcher) {
        var conn: HttpURLConnection? = null
        try {
            // Header values are set before connect, because request properties cannot be changed
            // once the connection is open.
            conn = (url.openConnection() as HttpURLConnection)
            headers?.forEach { (name, value) -> conn.setRequestProperty(name, value) }
            conn.requestMethod = "GET"
            conn.connectTimeout = CONN_TIMEOUT_MILLIS
            conn.readTimeout = READ_TIMEOUT_MILLIS
            conn.connect()
            // Only 200 counts as success; other 2xx codes such as 204 are also rejected.
            if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("RESTClient request error")
            }

            return@withContext responseParser.parse(conn.inputStream)
        } catch (e: Exception) {
            throw IOException("HTTPClient request error", e)
        } finally {
            conn?.disconnect()
        }
    }

    suspend fun <T> post(
        url: URL,
        headers: Map<String, String>?,
        request: JSONObject?,
        responseParser: ResponseParser<T>
    ): T = withContext(dispatcher) {
        var conn: HttpURLConnection? = null
        try {
            conn = url.openConnection() as HttpURLConnection
            headers?.forEach { (name, value) -> conn.setRequestProperty(name, value) }
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.connectTimeout = CONN_TIMEOUT_MILLIS
            conn.readTimeout = READ_TIMEOUT_MILLIS

            // Opening the output stream connects implicitly, which is why POST has no connect
            // call. A null request sends an empty body.
            conn.outputStream?.use {
                it.write(request?.toString()?.toByteArray() ?: ByteArray(0))
            }
            if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("HTTPClient request error")
            }

            return@withContext responseParser.parse(conn.inputStream)
        } catch (e: Exception) {
            throw IOException("HTTPClient request error", e)
        } finally {
            conn?.disconnect()
        }
    }

    companion object {
        /**
         * Both timeouts are in milliseconds: 10 seconds to connect, 30 seconds between reads.
         */
        const val CONN_TIMEOUT_MILLIS = 10_000

        const val READ_TIMEOUT_MILLIS = 30_000
    }
}
