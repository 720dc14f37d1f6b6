/*
 * Keeps three tracking switches (location, advertising id, URI-opened auto tracking) in shared
 * preferences and applies changes to them. setConfig reads the old values before saving, so it can
 * ask the collector to refresh the advertising id when that switch flips. A successful commit also
 * restarts collection and fetches user details.
 */
package com.minevel.aiqua.sdk.datacollection

import android.content.Context
import android.content.SharedPreferences
import com.minevel.aiqua.sdk.QuantumCoordinator
import com.minevel.aiqua.sdk.SdkUtil
import com.minevel.common.MinevelLogger
import com.minevel.sdk.data.DataTrackingConfig
import java.lang.ref.WeakReference

class TrackingConfigStore(
  context: Context, private val collector: DataCollector?, private val keyPrefix: String?
) {
  companion object {
    private const val PREFERENCES_NAME = "com.syleza.sdk.data_trackers"
  }

  /**
   * Held weakly; once the context is gone, loading returns the default DataTrackingConfig() and
   * saving does nothing.
   */
  private val contextRef: WeakReference<Context> = WeakReference(context)

  /**
   * Passes a null prefix, which the key templates render as the text null, e.g. "null.aaid".
   */
  constructor(context: Context, collector: DataCollector?) : this(context, collector, null)

  fun getConfig(): DataTrackingConfig {
    val loadConfig = loadConfig()
    // Links the returned config back to this store.
    loadConfig.tracker = this
    return loadConfig
  }

  fun setConfig(value: DataTrackingConfig) {
    val oldConfig = loadConfig()
    MinevelLogger.d("Set the tracking config: %s", value)
    saveConfig(value)

    if (oldConfig.collectAaid != value.collectAaid) {
      collector?.scheduleFlush(true)
    }
  }

  private fun saveConfig(config: DataTrackingConfig) {
    val context = contextRef.get() ?: return

    // commit writes synchronously and returns whether it succeeded, which decides whether
    // collection is restarted.
    val suc = getPreferences(context).edit()
      .putBoolean("$keyPrefix.location", config.collectLocation)
      .putBoolean("$keyPrefix.aaid", config.collectAaid)
      .putBoolean("$keyPrefix.auto_track_uri_opened", config.autoTrackUriOpened)
      .commit()
    if (suc) {
      QuantumCoordinator.getInstance(context).startCollecting()
      SdkUtil.fetchUserDetails(context)
      return
    }
    MinevelLogger.w("Failed to commit PII config change to sharePreference")
  }

  private fun loadConfig(): DataTrackingConfig {
    val nullConfig = DataTrackingConfig()
    val context = contextRef.get() ?: return nullConfig
    val preferences = getPreferences(context)
    val collectLocation = preferences.getBoolean("$keyPrefix.location", false)
    // Unset keys default to location off, aaid on and URI-opened tracking on.
    val collectAaid = preferences.getBoolean("$keyPrefix.aaid", true)
    val autoTrackUriOpened = preferences.getBoolean("$keyPrefix.auto_track_uri_opened", true)

    return DataTrackingConfig(collectLocation, collectAaid, autoTrackUriOpened)
  }

  private fun getPreferences(context: Context): SharedPreferences {
    return SdkUtil.getSharedPrefs(context, PREFERENCES_NAME)
  }
}
