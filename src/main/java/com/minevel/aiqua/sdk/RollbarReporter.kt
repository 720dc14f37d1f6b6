/*
 * Turns Throwables into Rollbar-style JSON items and either stores them or posts them over HTTP.
 * Fatal errors are only built and saved into PreferenceStore with no network call, while non-fatal
 * errors are built and posted on an IO coroutine. postItem reads the endpoint and token from the
 * stored analytics config on each call and falls back to the defaults here. buildBody assembles
 * trace data, device and session metadata, and a custom block, with appendTraceChain and
 * traceToJson walking causes and suppressed exceptions.
 */
package com.minevel.aiqua.sdk

import android.content.Context
import android.os.Build
import com.minevel.common.MinevelLogger
import com.minevel.aiqua.sdk.repo.PreferenceStore
import com.minevel.internal.MinevelManager
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

internal object RollbarReporter {

    /**
     * Used when the remote config names no Rollbar api; settable so reports can go elsewhere.
     */
    @JvmField
    var DEFAULT_ENDPOINT = "https://api.rollbar.com/api/1/item/"

    /**
     * Token sent when the stored analytics config has no Rollbar token or an empty one.
     */
    private val DEFAULT_ACCESS_TOKEN = "ROLLBAR_ACCESS_TOKEN_PLACEHOLDER"

    /**
     * Runs on the caller's thread and does no network I/O: the built body is assigned to
     * rollbarUncaughtException in preferences.
     */
    fun reportFatalError(context: Context, error: Throwable) {
        val body = buildBody(context, Level.Error, error)
        MinevelLogger.d("onFatalError: %s, %s", error.message, body)
        PreferenceStore(context).rollbarUncaughtException = body
    }

    /**
     * Returns at once; building and posting run in a new IO-dispatcher scope, and postItem's
     * Boolean result is dropped, so a failed post is only logged.
     */
    fun reportNonFatal(context: Context, error: Throwable) {
        val level = Level.Warning
        CoroutineScope(Dispatchers.IO).launch {
            MinevelLogger.d(error, "non-fatal error")
            postItem(context, buildBody(context, level, error))
        }
    }

    /**
     * Blocking call that returns true only for a 2xx status; any Throwable (bad URL, timeout, I/O)
     * is logged and yields false, and the finally block disconnects on both paths.
     */
    fun postItem(context: Context, body: JSONObject): Boolean {
        var connection: HttpURLConnection? = null
        return try {
            val endpoint = getEndpoint(context)
            val accessToken = getAccessToken(context)
            connection = (URL(endpoint).openConnection() as HttpURLConnection).also { conn ->
                conn.requestMethod = "POST"
                conn.useCaches = false
                conn.doOutput = true
                conn.doInput = true
                // Connect waits at most 5 s and each read at most 10 s, which bounds how long the
                // call can block.
                conn.connectTimeout = 5000
                conn.readTimeout = 10000
                conn.addRequestProperty("accept", "application/json")
                conn.addRequestProperty("content-type", "application/json")
                conn.addRequestProperty("X-Rollbar-Access-Token", accessToken)
            }
            connection.connect()
            connection.outputStream.use { os ->
                os.write(body.toString().toByteArray())
                os.flush()
            }
            val statusCode = connection.responseCode
            val statusMessage = connection.responseMessage
            MinevelLogger.d("create item: %d, %s", statusCode, statusMessage)

            // For example, 200 or 204 gives true, while 429 or 500 gives false.
            connection.responseCode in 200..299
        } catch (error: Throwable) {
            MinevelLogger.d(error, "create item failed")
            false
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * A missing or empty stored token falls back to DEFAULT_ACCESS_TOKEN; preferences are read on
     * every call.
     */
    fun getAccessToken(context: Context): String =
        PreferenceStore(context).analytics?.rollbar?.token?.takeIf { it.isNotEmpty() }
            ?: DEFAULT_ACCESS_TOKEN

    /**
     * DEFAULT_ENDPOINT is a var, so changing it affects the next post whenever the stored api is
     * missing or empty.
     */
    fun getEndpoint(context: Context): String =
        PreferenceStore(context).analytics?.rollbar?.api?.takeIf { it.isNotEmpty() }
            ?: DEFAULT_ENDPOINT


    /**
     * The error takes precedence over message, and both callers here pass only an error. A
     * throwable without a cause gives a single "trace", while one with a cause gives a
     * "trace_chain". Any exception during building yields an empty JSONObject rather than
     * propagating.
     */
    private fun buildBody(context: Context, level: Level, error: Throwable?, title: String? = null, message: String? = null): JSONObject =
        try {
            val body = JSONObject()

            val data = JSONObject().put("environment", MinevelManager.flavor)
            val dataBody = JSONObject()
            if (error != null) {
                if (error.cause == null) {
                    dataBody.put("trace", traceToJson(error, null))
                } else {
                    dataBody.put("trace_chain", appendTraceChain(error, JSONArray(), null))
                }
            } else if (message != null) {
                dataBody.put("message", JSONObject().put("body", message))
            } else {
                dataBody.put("message", JSONObject().put("body", "(EMPTY)"))
            }
            data.put("body", dataBody)
                .put("level", level.value)
                .put("timestamp", System.currentTimeMillis() / 1000)
                .put("code_version", SdkUtil.getSdkVersion())
                .put("platform", "android")
                .put("language", "java")
                .put("person", JSONObject().put("id", SdkUtil.getUserId(context)))

            val custom = JSONObject()
                .put("app_id", QuantumCoordinator.getAppId())
                .put("user_id", SdkUtil.getUserId(context))
                .put("session_id", SessionTracker.getSessionId())
                .put("sdk_version", SdkUtil.getSdkVersion())
                .put("aiq_sdk_sub_type", DeviceInfo.getSdkSubType())
                .put("aiq_sdk_sub_version", DeviceInfo.getSdkSubVersion())
                .put("model", "${Build.MANUFACTURER} ${Build.MODEL}")
                .put("os_version", Build.VERSION.SDK_INT.toString())
                .put("target_sdk_version", SessionTracker.targetSdkVersion)
                .put("app_version", SessionTracker.appVersionName)
                .put("identifier", context.packageName)
                .put("build_type", "release")
                .put("build_number", Build.VERSION.RELEASE)
            // Adds the full printed trace, including causes, next to the structured trace.
            if (error != null) {
                custom.put("stack_trace", error.stackTraceToString())
            }
            data.put("custom", custom)
            if (title != null) {
                data.put("title", title)
            }
            body.put("data", data)
        } catch (error: Throwable) {
            MinevelLogger.d(error, "get body failed")
            JSONObject()
        }

    /**
     * Adds entries in pre-order: the error itself, then each suppressed exception with its own
     * nested entries, then the cause. For example, A caused by B with suppressed S gives [A,
     * "Suppressed: S", "Caused by: B"]. The same chain array is mutated and returned.
     */
    private fun appendTraceChain(error: Throwable, chain: JSONArray, causeHead: String?): JSONArray {
        chain.put(traceToJson(error, causeHead))

        // Add the suppressed exceptions as a separate entries, then the main cause as the final entry
        for (e in error.suppressed) {
            appendTraceChain(e, chain, "Suppressed")
        }
        error.cause?.let { appendTraceChain(it, chain, "Caused by") }

        return chain
    }

    private fun traceToJson(error: Throwable, causeHead: String?): JSONObject {
        val trace = JSONObject()
        val frames = JSONArray()
        // Frames keep stackTrace order, so the most recent call comes first.
        for (ste in error.stackTrace) {
            val frame = JSONObject()
            val fileName = ste.fileName // File where the method is defined
            frame.put("filename", fileName)
            val lineNumber = ste.lineNumber // Line number
            // Non-positive line numbers, which mean unknown or native, leave out "lineno"
            // entirely.
            if (lineNumber > 0) {
                frame.put("lineno", lineNumber)
            }
            frame.put("class_name", ste.className ?: "(Unknown Class)")
            if (ste.isNativeMethod) {
                frame.put("method", "(Native Method)")
            } else {
                frame.put("method", ste.methodName ?: "(Unknown Method)")
            }
            frames.put(frame)
        }
        trace.put("frames", frames)

        val exception = JSONObject()
            // Exception class name
            .put("class", if (causeHead == null) error.javaClass.name else "$causeHead: ${error.javaClass.name}")
            // Exception message
            .put("message", error.message)
        trace.put("exception", exception)

        return trace
    }

    /**
     * value is the lowercase string written to the item's "level" field; only Error and Warning
     * are used in this object.
     */
    enum class Level(val value: String) {
        Critical("critical"),
        Error("error"),
        Warning("warning"),
        Info("info"),
        Debug("debug")
    }
}
