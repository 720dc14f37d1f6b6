/*
 * Collects analytics events, profile values and user details, and uploads them in batches. Events
 * go to the event store, while profile and detail values go both to in-memory caches and to
 * preferences. sendBatch runs only through flushTask on the single-thread executor. It builds one
 * payload under the lock from the stored events and both caches, clears the caches, and uploads.
 * On success the sent events and matching stored values are removed; on failure the caches are
 * refilled from preferences so the data goes out in a later batch. Flushes run on a fixed-rate
 * schedule, or right after each change when the batch interval is zero.
 */
package com.minevel.aiqua.sdk.datacollection

import android.content.Context
import android.os.Build
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse
import com.android.installreferrer.api.InstallReferrerStateListener
import com.minevel.aiqua.sdk.QuantumCoordinator
import com.minevel.aiqua.sdk.SdkUtil
import com.minevel.aiqua.sdk.db.event_string.EventStringStore
import com.minevel.aiqua.sdk.repo.PreferenceStore
import com.minevel.common.MinevelLogger
import com.minevel.common.MinevelUtil
import com.minevel.common.rest.RestClient
import com.minevel.internal.data.UserEventTracker
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class DataCollector internal constructor(
  private val context: Context,
  restClient: RestClient,
  private val initialDelay: Long,
  private val dbAdapter: EventStringStore
) {
  companion object {
    /**
     * Seconds between batches, used when the configured interval is negative.
     */
    private const val DEFAULT_TIME_INTERVAL = 15L
    /**
     * Stored-event count at which addEvent flushes even between scheduled batches.
     */
    private const val EVENT_COUNT = 100
  }

  private val dataUploader = DataUploader(context, restClient)
  private val lock = ReentrantLock()
  private val preference = PreferenceStore(context)
  /**
   * One worker thread, so runs of flushTask never overlap; both the fixed-rate schedule and
   * triggerFlush queue onto it.
   */
  private val executor = ScheduledThreadPoolExecutor(1)
  private val flushTask = Runnable { sendBatch() }
  /**
   * Set only by updateAdvertisingId and read by buildPayload; it stays null unless every check
   * there passes.
   */
  private var advertisingId: String? = null
  /**
   * Profile values not yet put into a payload. It starts from the stored copy so values left from
   * an earlier process are still sent, and it falls back to empty if that copy does not parse.
   */
  private var cachedProfile: JSONObject = try {
    JSONObject(preference.profileAsString)
  } catch (e: Throwable) {
    JSONObject()
  }

  private var cachedUserDetails: JSONObject = try {
    JSONObject(preference.userDetailsAsString)
  } catch (e: Throwable) {
    JSONObject()
  }

  /**
   * sending is true from the start of a batch until its upload callback runs; pendingSend records
   * that another flush was asked for meanwhile.
   */
  private var sending = false
  private var pendingSend = false
  /**
   * Time in ms of the last advertising id fetch, used by flushIfDue to throttle fetches.
   */
  private var lastAdvertisingFetchTime: Long = 0

  /**
   * Starts at 0, so the init call below schedules work unless the configured interval is also 0.
   */
  private var batchInterval = 0L
  private var scheduledTask: ScheduledFuture<*>? = null

  init {
    updateBatchInterval()
  }

  /**
   * Passed to deleteEvents so each event removed after a successful upload is reported to
   * UserEventTracker.
   */
  class EventForwarder : EventStringStore.EventDeleteListener {
    override fun onDeleted(event: JSONObject) {
      UserEventTracker.aiquaSdk.onEventDeleted(event)
    }
  }

  /**
   * Returns the cache object itself, so changes a caller makes to it land in the next payload; the
   * referrer listener copies it before editing.
   */
  fun getUserDetails(): JSONObject {
    return cachedUserDetails
  }

  private fun sendBatch() {
    // A batch is already in flight. A follow-up is remembered only in immediate mode (interval 0);
    // with a schedule, the next tick picks up the data.
    if (sending) {
      pendingSend = batchInterval == 0L
      return
    }

    sending = true
    val dataPoints = buildPayload()
    val dataSize = dataPoints.length()
    // buildPayload returned an empty object, so nothing was cleared and there is nothing to send.
    if (dataSize == 0) {
      sending = false
      return
    }
    MinevelLogger.d("Sending data to server: %d", dataSize)

    // The sent payload is kept so the success path removes exactly what was sent from the store
    // and preferences.
    dataUploader.upload(dataPoints, {
      if (it) {
        MinevelLogger.d("Sending data to server success")
        try {
          // Errors here are only logged, so the flag below is still cleared.
          applyRemoteData(dataPoints)
        } catch (e: Throwable) {
          MinevelLogger.d(e, "update sent status failed")
        }
        sending = false
        // Runs the flush asked for during this upload, so data added meanwhile goes out without
        // waiting for another change.
        if (pendingSend) {
          MinevelLogger.d("continue sending data to server")
          pendingSend = false
          triggerFlush()
        }
      }
    }, {
      MinevelLogger.w(it, "Failed to send data to server")
      // Events were never deleted from the store, so only profile and details need putting back
      // into the caches.
      restoreCachedData()
      sending = false
      if (pendingSend) {
        MinevelLogger.d("continue sending data to server")
        pendingSend = false
        triggerFlush()
      }
    })
  }

  /**
   * Fetches the install referrer once. The flag in preferences is set only after an OK or
   * unsupported result, so any other result lets a later call retry.
   */
  fun collectInstallReferrer() {
    // avoid duplicate invoke setup listener to retrieve install referrer
    val preference = PreferenceStore(context)
    if (preference.isInstallReferrerUpdated) {
      // referrer is fetched and sent previously
      MinevelLogger.d("collect install referrer but not necessary")
      return
    }

    try {
      MinevelLogger.d("start collecting install referrer")
      val referrerClient = InstallReferrerClient.newBuilder(context).build()
      // The connection result arrives later in the listener, which handles it and ends the
      // connection.
      referrerClient.startConnection(InstallReferrerListener(referrerClient, preference))
    } catch (e: Throwable) {
      MinevelLogger.d(e, "get install referrer failed")
    }
  }

  private inner class InstallReferrerListener(
    private val referrerClient: InstallReferrerClient,
    private val preference: PreferenceStore
  ) : InstallReferrerStateListener {
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
      try {
        if (InstallReferrerResponse.OK == responseCode) {
          val response = referrerClient.installReferrer
          val refUrl = response.installReferrer
          val referrerClickTime = response.referrerClickTimestampSeconds
          val referrerClickServerTime = response.referrerClickTimestampServerSeconds
          val installBeginTime = response.installBeginTimestampSeconds
          val installBeginServerTime = response.installBeginTimestampServerSeconds
          val appVersion = response.installVersion
          val instantExperienceLaunched = response.googlePlayInstantParam

          MinevelLogger.d(
            "install referrer: %d, %d, %d, %d, %s, %b, %s",
            referrerClickTime,
            referrerClickServerTime,
            installBeginTime,
            installBeginServerTime,
            appVersion,
            instantExperienceLaunched,
            refUrl,
          )

          // Copies the details, adds the referrer fields and writes them through
          // updateUserDetails, which also saves them and flushes in immediate mode. The lock is
          // reentrant, so the nested lock there does not block.
          lock.withLock {
            val detail = JSONObject(getUserDetails().toString())
            detail.put("referrer_url", refUrl)
            detail.put("referrer_click_time", referrerClickTime)
            detail.put("referrer_click_server_time", referrerClickServerTime)
            detail.put("referrer_install_begin_time", installBeginTime)
            detail.put("referrer_install_begin_server_time", installBeginServerTime)
            detail.put("referrer_install_version", appVersion)
            detail.put("referrer_instant_experienced", instantExperienceLaunched)
            updateUserDetails(detail)
          }
          preference.isInstallReferrerUpdated = true
        } else if (InstallReferrerResponse.FEATURE_NOT_SUPPORTED == responseCode) {
          // No referrer obtained.
          MinevelLogger.d("install referrer unsupported")
          preference.isInstallReferrerUpdated = true
        } else {
          // Connection couldn't be established.
          MinevelLogger.d("install referrer unavailable: %d", responseCode)
        }
        // Reached for every response code, but skipped when an exception is thrown above.
        referrerClient.endConnection()
      } catch (e: Throwable) {
        MinevelLogger.d(e, "handle install referrer setup finish failed")
      }
    }

    override fun onInstallReferrerServiceDisconnected() {
      MinevelLogger.d("install referrer service disconnected")
    }
  }

  /**
   * Builds the upload body from every stored event and copies of both caches. For example, two
   * events and one profile key give userId, device "android", events with 2 items, profiles with 1
   * key and empty user_details. Returns an empty object when all three are empty or on any error.
   * Only a built payload clears the caches; stored events stay until applyRemoteData deletes them.
   */
  fun buildPayload(): JSONObject {
    lock.withLock {
      try {
        val events = JSONArray()
        for (rawEvent in dbAdapter.getEvents()) {
          events.put(JSONObject(rawEvent))
        }
        val profile = JSONObject()
        for (key in cachedProfile.keys()) {
          profile.put(key, cachedProfile.opt(key))
        }
        val details = JSONObject()
        for (key in cachedUserDetails.keys()) {
          details.put(key, cachedUserDetails.opt(key))
        }

        if ((events.length() + profile.length() + details.length()) == 0) {
          return JSONObject()
        }

        val obj = JSONObject()
        obj.put("userId", SdkUtil.getUserId(context))
        obj.put("device", "android")
        obj.put("events", events)
        obj.put("profiles", profile)
        obj.put("user_details", details)
        // The advertising id and OS version are added only when the collector config's
        // appendAdvertisingId is on; the id is also left out when it is null or empty.
        if (preference.dataCollector.appendAdvertisingId) {
          if (!advertisingId.isNullOrEmpty()){
            obj.put("aaid", advertisingId)
          }
          obj.put("os_version", Build.VERSION.SDK_INT.toString())
        }
        resetCachedData()
        return obj
      } catch (e: Throwable) {
        MinevelLogger.e(e, "merge unsent data failed")
      }
    }
    return JSONObject()
  }

  /**
   * Merges keys into both the cache and the stored details; the stored copy stays until a
   * successful upload has sent the same value.
   */
  fun updateUserDetails(json: JSONObject) {
    lock.withLock {
      try {
        val storedDetails = storedJson(preference.userDetailsAsString)
        for (key in json.keys()) {
          cachedUserDetails.put(key, json.get(key))
          storedDetails.put(key, json.get(key))
        }
        preference.userDetailsAsString = storedDetails.toString()
      } catch (e: Throwable) {
        MinevelLogger.e(e, "Failed to set user details")
      }
    }
    if (batchInterval == 0L) {
      triggerFlush()
    }
  }

  /**
   * Called after a successful upload. It deletes the sent events by their JSON text and clears
   * from preferences only the keys whose stored value still equals the sent one. For example, if
   * level=3 was sent and level was set to 4 before success, the stored 4 stays and is sent next
   * time.
   */
  fun applyRemoteData(dataPoints: JSONObject) {
    // remove sent events
    val events = dataPoints.optJSONArray("events") ?: JSONArray()
    val sentEvent = ArrayList<String>()
    for (k in 0 until events.length()) {
      val event = events.optJSONObject(k)
      if (event != null) {
        sentEvent.add(event.toString())
      }
    }
    dbAdapter.deleteEvents(sentEvent, EventForwarder())

    // remove sent profile
    val oldProfile = JSONObject(preference.profileAsString)
    val profileData = dataPoints.optJSONObject("profiles") ?: JSONObject()
    val newProfile = removeSentData(oldProfile, profileData)
    if (newProfile != null) {
      preference.profileAsString = newProfile.toString()
    }

    // remove sent user_details
    val oldDetails = JSONObject(preference.userDetailsAsString)
    val detailData = dataPoints.optJSONObject("user_details") ?: JSONObject()
    val newDetails = removeSentData(oldDetails, detailData)
    if (newDetails != null) {
      preference.userDetailsAsString = newDetails.toString()
    }
  }

  /**
   * Called from buildPayload while it holds the lock; the lock is reentrant.
   */
  fun resetCachedData() {
    lock.withLock {
      cachedProfile = JSONObject()
      cachedUserDetails = JSONObject()
    }
  }

  /**
   * Clears only the cache; the stored details stay and can come back through restoreCachedData
   * after a failed upload.
   */
  fun resetUserDetails() {
    lock.withLock {
      cachedUserDetails = JSONObject()
    }
  }

  /** The stored JSON, or an empty object when it is not valid JSON. */
  private fun storedJson(stored: String): JSONObject = try {
    JSONObject(stored)
  } catch (e: Throwable) {
    JSONObject()
  }

  /**
   * Puts stored values back only for keys missing from the cache, so a value set after the payload
   * was built is not overwritten.
   */
  private fun restoreCachedData() {
    lock.withLock {
      try {
        val storedProfile = JSONObject(preference.profileAsString)
        for (key in storedProfile.keys()) {
          if (!cachedProfile.has(key)) cachedProfile.put(key, storedProfile.opt(key))
        }
        val storedDetails = JSONObject(preference.userDetailsAsString)
        for (key in storedDetails.keys()) {
          if (!cachedUserDetails.has(key)) cachedUserDetails.put(key, storedDetails.opt(key))
        }
      } catch (e: Throwable) {
        MinevelLogger.e(e, "restore unsent data failed")
      }
    }
  }

  /**
   * Posts flushIfDue to the main thread. It refreshes the advertising id and does not queue an
   * upload itself; force skips the 5000 ms throttle.
   */
  fun scheduleFlush(force: Boolean) {
    MinevelUtil.runOnMainThread {
      flushIfDue(force)
    }
  }

  fun addEvent(event: JSONObject) {
    try {
      // Listeners are told only when the returned id is not negative.
      val id = dbAdapter.insertEvent(event, System.currentTimeMillis())
      if (id >= 0) {
        // the latest event is added to event store.
        UserEventTracker.aiquaSdk.onEventAdded(event)
      }
    } catch (e: Throwable) {
      MinevelLogger.e(e, "Failed to add event")
    }

    // Flushes at once in immediate mode, or when 100 or more events are stored, e.g. on the 100th
    // insert with a 60 s interval.
    if (batchInterval == 0L || dbAdapter.count() >= EVENT_COUNT) {
      triggerFlush()
    }
  }

  /**
   * The value goes both into the cache for the next payload and into the stored profile, so it
   * survives a restart or a failed upload.
   */
  fun putProfile(key: String, value: Any?) {
    lock.withLock {
      try {
        cachedProfile.put(key, value)
        val storedProfile = storedJson(preference.profileAsString)
        storedProfile.put(key, value)
        preference.profileAsString = storedProfile.toString()
      } catch (e: Throwable) {
        MinevelLogger.e(e, "Failed to set profile data")
      }
    }
    if (batchInterval == 0L) {
      triggerFlush()
    }
  }

  /**
   * Without force, a call within 5000 ms of the last fetch returns at once, e.g. calls at t=0 and
   * t=3000 ms fetch once. The fetch runs on Dispatchers.IO, and any failure yields null, which
   * clears the id.
   */
  private fun flushIfDue(force: Boolean) {
    // avoid fetch this info frequently
    if (!force && System.currentTimeMillis() - lastAdvertisingFetchTime < 5000) {
      return
    }
    lastAdvertisingFetchTime = System.currentTimeMillis()
    CoroutineScope(Dispatchers.IO).launch {
      val adInfo = try {
        AdvertisingIdClient.getAdvertisingIdInfo(context)
      } catch (e: Throwable) {
        MinevelLogger.d(e, "get advertising info failed")
        null
      }
      updateAdvertisingId(adInfo)
    }
  }

  /**
   * Removes from oldData each key whose sent value has the same string form; in org.json, put with
   * a null value removes the key. Returns the changed oldData, or null on error so callers leave
   * preferences as they were.
   */
  private fun removeSentData(oldData: JSONObject, sentData: JSONObject): JSONObject? {
    try {
      for (key in sentData.keys()) {
        val oldValue = oldData.opt(key) ?: continue
        val sentValue = sentData.opt(key)
        if (sentValue?.toString() == oldValue.toString()) {
          oldData.put(key, null)
        }
      }
      return oldData
    } catch (e: Throwable) {
      MinevelLogger.e(e, "remote sent data from preference failed")
    }
    return null
  }

  /**
   * Keeps the id only when info was fetched, ad tracking is not limited, collectAaid and
   * appendAdvertisingId are both on, and the id differs from the literal below. Any other case
   * clears it, so it drops out of later payloads.
   */
  @Synchronized
  private fun updateAdvertisingId(adInfo: AdvertisingIdClient.Info?) {
    if (adInfo == null) {
      advertisingId = null
      return
    }
    if (adInfo.isLimitAdTrackingEnabled) {
      advertisingId = null
      return
    }

    // fetch aaid only if aaid configure enable
    val isEnable =
      QuantumCoordinator.getInstance(context).getDataTrackingConfig().collectAaid
    if (!isEnable) {
      advertisingId = null
      return
    }
    val collectorConfig = PreferenceStore(context).dataCollector
    if (!collectorConfig.appendAdvertisingId) {
      advertisingId = null
      return
    }
    if (adInfo.id == "00000000-0000-0000-0000-000000000000") {
      advertisingId = null
      return
    }
    advertisingId = adInfo.id
  }

  /**
   * Queues one run of flushTask behind any run already on the executor.
   */
  fun triggerFlush() {
    executor.execute(flushTask)
  }

  /**
   * Reads the configured interval in seconds, and a negative value becomes 15. On change the old
   * schedule is cancelled without interrupting a running batch. A positive value such as 30 runs
   * flushTask every 30 s after initialDelay seconds; 0 switches to immediate mode and flushes once
   * now.
   */
  @Synchronized
  fun updateBatchInterval() {
    var interval = preference.dataCollector.batchInterval
    if (interval < 0) {
      MinevelLogger.w("invalid batch interval, fallback to default: %d", interval)
      interval = DEFAULT_TIME_INTERVAL
    }
    if (interval != batchInterval) {
      MinevelLogger.d("setup batch interval: %d -> %d", batchInterval, interval)
      batchInterval = interval
      scheduledTask?.cancel(false)
      scheduledTask = null

      if (batchInterval > 0) {
        scheduledTask = executor.scheduleAtFixedRate(flushTask, initialDelay, batchInterval, TimeUnit.SECONDS)
      } else {
        triggerFlush()
      }
    } else {
      MinevelLogger.d("setup batch interval (not changed): %d", batchInterval)
    }
  }
}
