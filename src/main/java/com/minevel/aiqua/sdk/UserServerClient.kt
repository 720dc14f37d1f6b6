/*
 * Fetches a user-server JSON configuration over REST, caching each successful response and falling
 * back to that cache when a request fails. The secondary constructor wires the application, REST
 * client, cache and preference store, and reads the endpoint once. fetchUserServer gets the query
 * URL from buildUrl, rejects it if malformed, and then issues a GET with retry = 10. On a null
 * body or an error, any cached data goes to onResponse and onError is still called afterwards, so
 * a caller can receive both callbacks for one fetch.
 */
package com.minevel.aiqua.sdk

import android.app.Application
import android.content.Context
import android.net.Uri
import com.minevel.aiqua.sdk.repo.PreferenceStore
import com.minevel.common.MinevelLogger.Loggers
import com.minevel.common.CacheStorage
import com.minevel.common.rest.RestClient
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.TimeUnit
import org.json.JSONObject

internal class UserServerClient() {
    private lateinit var application: Application
    private lateinit var restClient: RestClient
    private lateinit var cacheStorage: CacheStorage
    private lateinit var preferenceRepository: PreferenceStore
    private var userServerUrl: String? = null

    constructor(application: Application, restClient: RestClient) : this() {
        this.application = application
        this.restClient = restClient
        cacheStorage = CacheStorage(application)
        preferenceRepository = PreferenceStore(application)
        // The endpoint is read only here, so a later change to the stored value is not seen by
        // this instance.
        userServerUrl = preferenceRepository.userEndpoint
    }

    fun fetchUserServer(inApp: Boolean, geofence: Boolean, onResponse: (JSONObject) -> Unit, onError: (Throwable) -> Unit) {
        val userServerUrl = this.userServerUrl
        if (userServerUrl == null) {
            Loggers.e("user server url is null")
            onError(FetchError.InvalidUrlError)
            return
        }
        val pushBoosterEnabled = PushBooster.pushBoosterEnabled
        // The exitPush flag is true while no first exit push is stored, which makes the query send
        // exitPush=1.
        val exitPush = preferenceRepository.firstExitPush.isEmpty()
        val url = buildUrl(application, preferenceRepository, userServerUrl, inApp, geofence, pushBoosterEnabled, exitPush)
        try {
            // The parsed URL is discarded; the call only serves to reject a malformed string
            // before any request is made.
            URL(url)
        } catch (exception: MalformedURLException) {
            Loggers.e(exception, "URL: $url is invalid")
            onError(FetchError.InvalidUrlError)
            return
        }
        restClient.get(
            url = url,
            headers = null,
            onResponse = { json ->
                if (json != null) {
                    saveToCache(json)
                    onResponse(json)
                } else {
                    // A null body is treated as a failure, so stale cached data can still be
                    // served.
                    val cacheData = loadFromCache()

                    if (cacheData != null) {
                        onResponse(cacheData)
                        Loggers.e("User server fetching error, using cache data")
                    }

                    // This runs even after cached data was delivered, so the caller sees success
                    // followed by RequestError.
                    onError(FetchError.RequestError)
                }
            },
            onError = { throwable ->
                val cacheData = loadFromCache()

                if (cacheData != null) {
                    onResponse(cacheData)
                    Loggers.e("User server fetching error, using cache data")
                }
                onError(throwable)
            },
            retry = 10
        )
    }

    /**
     * Passing null as the default makes a missing cache entry come back as null.
     */
    private fun loadFromCache() = cacheStorage.getJSONObject(KEY_USER_SERVER, null)

    private fun saveToCache(data: JSONObject) =
        cacheStorage.putJSONObject(KEY_USER_SERVER, data, CACHE_DURATION)

    /**
     * Both errors are singleton objects, so callers can match them with is or ==.
     */
    sealed class FetchError : Exception() {
        object InvalidUrlError : FetchError()
        object RequestError : FetchError()
    }

    companion object {
        private const val KEY_USER_SERVER = "user_server"
        private const val CACHE_DURATION = 300

        @JvmStatic
        fun buildUrl(context: Context, preferenceRepository: PreferenceStore, userServerUrl: String, inApp: Boolean, geofence: Boolean, pushBooster: Boolean, exitPush: Boolean): String {
            val currentTime = System.currentTimeMillis()
            // "first time" while the user id is less than a day old
            val isFirstDay = (currentTime - preferenceRepository.userIdCreateTime) < TimeUnit.DAYS.toMillis(1)
            return /* user server url */ Uri.parse(userServerUrl).buildUpon()
                .appendQueryParameter("device", "android")
                .appendQueryParameter("appId", preferenceRepository.appId)
                .appendQueryParameter("userId", SdkUtil.getUserId(context).toString())
                .appendQueryParameter("inapp", if (inApp) "1" else "0")
                .appendQueryParameter("geofencing", if (geofence) "1" else "0")
                .appendQueryParameter("pushNotifications", if (pushBooster) "1" else "0")
                .appendQueryParameter("exitPush", if (exitPush) "1" else "0")
                .appendQueryParameter("firstTime", if (isFirstDay) "1" else "0")
                .toString()
        }
    }
}
