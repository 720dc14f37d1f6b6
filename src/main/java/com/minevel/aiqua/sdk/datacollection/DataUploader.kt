package com.minevel.aiqua.sdk.datacollection

import android.content.Context
import com.minevel.aiqua.sdk.SdkUtil
import com.minevel.aiqua.sdk.repo.PreferenceStore
import com.minevel.common.MinevelLogger.Loggers
import com.minevel.common.rest.RestClient
import java.net.MalformedURLException
import java.net.URL
import org.json.JSONException
import org.json.JSONObject

/**
 * This class will upload a data file to Minevel server
 */
internal class DataUploader(
    private val context: Context,
    private val restClient: RestClient,
) {
    private val preferenceRepository = PreferenceStore(context)

    /**
     * Returns the appId or empty String if empty
     */
    private fun getAppId(): String =
        preferenceRepository.appId

    /**
     * Sets the number of times data uploading failed.
     *
     * @param count [Long] number of times failed.
     */
    fun setRetryCount(count: Long) {
        preferenceRepository.uploadRetryCount = count
    }

    /**
     * Returns the number of times data uploading failed.
     *
     * @return [Long]
     */
    fun getRetryCount(): Long =
        preferenceRepository.uploadRetryCount

    /**
     * Creates the URL with which to upload data.
     *
     * @return The URL that will be used to upload the data file or empty string if error
     */
    fun getUploadUrl(): String {
        val endpoint = preferenceRepository.dbackEndpoint
        if (endpoint == null) return ""
        // Both an unset endpoint and an empty appId yield "", which upload() reports as "Empty
        // URL".
        if (getAppId().isEmpty()) return ""
        return "$endpoint/${getAppId()}/data/"
    }

    /**
     * Builds and sends the data JSON file to server.
     *
     * @param data [JSONObject] with the contents of the data file
     */
    fun upload(data: JSONObject, onResponse: (Boolean) -> Unit, onError: (Throwable) -> Unit) {
        try {
            URL(getUploadUrl())
        } catch (exception: MalformedURLException) {
            // getUploadUrl() is re-read here and below; each call reads the preferences again, so
            // values could differ between calls.
            val error = if (getUploadUrl().isEmpty()) {
                "Empty URL"
            } else {
                "Invalid URL"
            }
            Loggers.e(error)
            // Every failure path increments the stored error count by one, including an invalid
            // URL before any request is sent; nothing here resets it on success.
            setRetryCount(getRetryCount() + 1)
            onError(UploadException.InvalidUploadUrlError)
            return
        }

        // appSecret is a salted hash of the appId; "algorithm" names the hash so the server can
        // check it.
        val headers = mapOf(
            "Content-Type" to "application/json",
            "appSecret" to SdkUtil.hashWithSalt(getAppId()),
            "algorithm" to "SHA256",
            "Package-Name" to context.packageName,
        )

        restClient.post(
            url = getUploadUrl(),
            headers = headers,
            jsonBody = data,
            onResponse = { json ->
                if (json == null) {
                    Loggers.e("Null response")
                    setRetryCount(getRetryCount() + 1)
                    onError(UploadException.InvalidResponseError)
                    return@post
                }

                try {
                    // A response without a boolean "success" field throws JSONException and is
                    // treated the same as success=false.
                    if (!json.getBoolean("success")) {
                        Loggers.e("Invalid response")
                        setRetryCount(getRetryCount() + 1)
                        onError(UploadException.InvalidResponseError)
                        return@post
                    }
                } catch (e: JSONException) {
                    Loggers.e("Invalid response")
                    setRetryCount(getRetryCount() + 1)
                    onError(UploadException.InvalidResponseError)
                    return@post
                }

                onResponse(true)
            },
            onError = { error ->
                Loggers.w(error, "Failed to send data to server")
                setRetryCount(getRetryCount() + 1)
                onError(error)
            },
            retry = 30,
        )
    }

    sealed class UploadException : Exception() {
        object InvalidUploadUrlError : UploadException()
        object InvalidResponseError : UploadException()
    }
}
