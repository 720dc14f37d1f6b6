/*
 * Counts the fetches in flight and caches the last config that was stored. Each fetch resolves its
 * endpoint first from MinevelManager, then from manifest meta-data, where the overrides kept in
 * preferences win. A successful fetch writes every config section to PreferenceStore before its
 * callback is posted. A missing endpoint or a failure reaches only the error callback. Every
 * outcome is delivered through MinevelUtil.runOnMainThread.
 */
package com.minevel.internal

import android.content.Context
import com.minevel.aiqua.sdk.SdkUtil
import com.minevel.aiqua.sdk.remoteconfig.DataCollector
import com.minevel.aiqua.sdk.remoteconfig.RemoteConfig
import com.minevel.aiqua.sdk.remoteconfig.RemoteConfigFetcher
import com.minevel.aiqua.sdk.repo.PreferenceStore
import com.minevel.common.MinevelLogger
import com.minevel.common.MinevelUtil
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicInteger

/**
 * Fetches the remote config from {meta-data com.minevel.internal.remoteconfig.endpoint}/{appId}.json
 * (RemoteConfigFetcher, with its retries) and stores the parts the SDK reads in PreferenceStore.
 * Results are delivered on the main thread; a fetch started without callbacks of its own reports
 * to onFetched / onError.
 */
class RemoteConfigManager(
    private val onFetched: (RemoteConfig?) -> Unit,
    private val onError: (Throwable?) -> Unit,
) {
    /**
     * A counter rather than a flag, so overlapping fetches keep isFetching true until the last one
     * ends.
     */
    private val fetching = AtomicInteger()

    @Volatile
    private var lastConfig: RemoteConfig? = null

    fun isFetching(context: Context): Boolean = fetching.get() > 0

    /** The meta-data overrides kept in the SDK preferences (they go with the preferences' clear). */
    fun getMetaOverrides(context: Context): Map<String, String>? =
        SdkUtil.getStringPreference(context, KEY_META_OVERRIDES, null)?.let { s ->
            runCatching { JSONObject(s).let { json -> json.keys().asSequence().associateWith { json.getString(it) } } }
                .getOrNull()
        }

    fun setMetaOverrides(context: Context, overrides: Map<String, String>?) {
        // Stored as a single JSON object string, the form getMetaOverrides parses back; stored
        // text that cannot be parsed reads back as null.
        SdkUtil.setStringPreference(KEY_META_OVERRIDES, overrides?.let { JSONObject(it).toString() }, context)
    }

    /**
     * The foreground flag is not used by the fetch.
     */
    fun fetchAsync(
        context: Context,
        appId: String,
        foreground: Boolean,
        onSuccess: (() -> Unit)?,
        onError: ((Throwable) -> Unit)?,
    ) {
        // Each outcome goes to the callback given here when there is one, otherwise to the
        // constructor's handler. A given onSuccess does not receive the config.
        fetch(context, appId, { config ->
            if (onSuccess != null) onSuccess() else onFetched(config)
        }, { error ->
            if (onError != null) onError(error) else this.onError(error)
        })
    }

    /**
     * Without force, the config fetched earlier in this process is given again when there is one.
     */
    fun fetchRemoteConfig(
        context: Context,
        appId: String,
        force: Boolean,
        onFetched: (RemoteConfig) -> Unit,
        onError: (Throwable) -> Unit,
    ) {
        // Read once into a local, so the null check and the value delivered refer to the same
        // config even if a fetch stores a new one in the meantime.
        val config = lastConfig
        if (!force && config != null) {
            MinevelUtil.runOnMainThread { onFetched(config) }
            return
        }
        fetch(context, appId, onFetched, onError)
    }

    private fun fetch(context: Context, appId: String, onFetched: (RemoteConfig) -> Unit, onError: (Throwable) -> Unit) {
        val appContext = context.applicationContext
        // A runtime endpoint from MinevelManager takes precedence over meta-data; among the
        // meta-data sources, the stored overrides take precedence over the manifest.
        val endpoint = MinevelManager.getRemoteConfigEndpoint()
            ?: MinevelUtil.getManifestMetadata(
                KEY_ENDPOINT,
                getMetaOverrides(appContext),
                MinevelUtil.getApplicationInfoWithMeta(appContext)
            )
        // An empty endpoint counts as missing, and no request is made.
        if (endpoint.isNullOrEmpty()) {
            MinevelLogger.Loggers.d("fetch remote config but no endpoint: %s", appId)
            MinevelUtil.runOnMainThread { onError(RemoteConfigFetcher.FetchException.InvalidUrlException) }
            return
        }
        // Counted only once a request really starts. Both outcome callbacks decrement the count
        // before posting, so a callback no longer sees its own fetch counted.
        fetching.incrementAndGet()
        RemoteConfigFetcher(endpoint, appId, MinevelManager.instance.getRestClient()).fetch({ config ->
            fetching.decrementAndGet()
            // Stored before the callback is posted, so the preferences already hold the new config
            // when onFetched runs.
            store(appContext, config)
            MinevelUtil.runOnMainThread { onFetched(config) }
        }, { error ->
            fetching.decrementAndGet()
            MinevelUtil.runOnMainThread { onError(error) }
        })
    }

    private fun store(context: Context, config: RemoteConfig) {
        val prefs = PreferenceStore(context)
        // Endpoints are written only when the config has an endpoints section; otherwise the
        // stored endpoints stay as they are.
        config.endpoints?.let {
            prefs.dbackEndpoint = it.dback
            prefs.userEndpoint = it.user
            prefs.personalizationEndpoint = it.personalization
            prefs.recommendationEndpoint = it.recommendation
            prefs.creativeStudioEndpoint = it.cstudio
        }
        // These sections are assigned as they come, null included. Only dataCollector falls back
        // to a default instance.
        prefs.analytics = config.analytics
        prefs.aidealConfig = config.aiDeal
        prefs.rmnConfig = config.retailMediaNetwork
        prefs.dataCollector = config.dataCollector ?: DataCollector()
        prefs.eventStorage = config.eventStorage
        prefs.recommendationConfig = config.recommendation
        // Cached last, so fetchRemoteConfig without force only ever returns a config whose
        // sections have all been stored.
        lastConfig = config
    }

    companion object {
        private const val KEY_ENDPOINT = "com.minevel.internal.remoteconfig.endpoint"
        private const val KEY_META_OVERRIDES = "meta_overrides"
    }
}
