/*
 * Holds the Aiqua configuration calls made before the SDK is ready and replays them onto an
 * AiquaSdk through restore. Six nullable fields keep the latest pending values, and null means
 * nothing is pending. Query and action calls do not act on anything. They either report
 * ModuleNotInitialized to the callback or return an empty value. The enable-storage call, the
 * query calls and the notification and recommendation action calls also log through
 * MinevelManager.logNotInitialized. restore replays the fields in a fixed order and then clears
 * each one, so a second call replays nothing until new settings arrive.
 */
package com.minevel.internal.aiqua

import android.app.Activity
import android.net.Uri
import com.minevel.aiqua.api.RecommendationScenario
import com.minevel.aiqua.api.request.Request
import com.minevel.common.MinevelLogger
import com.minevel.internal.MinevelManager
import com.minevel.sdk.MinevelError
import com.minevel.sdk.MinevelSdkNotInitializedException
import com.minevel.sdk.AsyncResult
import com.minevel.sdk.aiqua.Aiqua
import com.syleza.sdk.AiqInbox
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Pending [Aiqua] implementation, will resume these pending settings when ready.
 *
 * The internal methods and usage are the same as [AiquaSdk].
 */
class PendingAiquaSdk : Aiqua {

    /**
     * `true` if [enablePushNotificationStorage] is called while not ready.
     */
    private var pendingStorageEnabled: Boolean? = null

    /**
     * The last [setMaxNumStoredNotifications] value set while not ready.
     */
    private var pendingMaxNumStoredNotifications: Long? = null

    /**
     * The last [updateInboxRecordLimit] is called while not ready.
     */
    private var pendingInboxRecordLimit: Int? = null

    /**
     * The last [setInAppCurrActivity] is called while not ready.
     */
    private var pendingActivity: WeakReference<Activity>? = null

    /**
     * The last [setInAppCampaignVisible] is called while not ready.
     */
    private var pendingInAppCampaignVisible: Boolean? = null

    /**
     * The last uri of [handleUriOpened] called while not ready.
     */
    private var pendingUri: Uri? = null

    /**
     * Only the not-initialized log happens; no deletion is kept for restore.
     */
    override fun deleteStoredNotificationAtIndex(index: Int) {
        ensureInitialized()
    }

    override fun deleteStoredNotifications() {
        ensureInitialized()
    }

    override fun enablePushNotificationStorage() {
        MinevelLogger.Loggers.d("enablePushNotificationStorage but not ready")
        // This setter both records a pending value and logs not-initialized. The field is only
        // ever set to true, and restore treats null and false the same.
        pendingStorageEnabled = true
        ensureInitialized()
    }

    override fun fetchInboxMessages(asyncResult: AsyncResult<Void?>) {
        ensureInitialized()
        // The callback gets onError and then onCompleted, both during this call. The request
        // itself is not kept.
        asyncResult.onError(MinevelError.ModuleNotInitialized)
        asyncResult.onCompleted()
    }

    override fun getInboxes(loadUnread: Boolean, loadRead: Boolean, reload: Boolean): Array<AiqInbox> {
        ensureInitialized()
        // An empty array whatever the three flags are.
        return emptyArray()
    }

    override fun getRecommendation(scenarioId: String): RecommendationScenario {
        ensureInitialized()
        // Returns a stub whose queries fail with MinevelSdkNotInitializedException.
        return NotReadyScenario(scenarioId)
    }

    override fun getRecommendationWithScenarioId(scenarioId: String?, parameters: JSONObject?, asyncResult: AsyncResult<JSONObject?>) {
        ensureInitialized()
        asyncResult.onError(MinevelError.ModuleNotInitialized)
        asyncResult.onCompleted()
    }

    override fun getRecommendationWithScenarioId(scenarioId: String?, monetization: String?, parameters: JSONObject?, asyncResult: AsyncResult<JSONObject?>) {
        ensureInitialized()
        asyncResult.onError(MinevelError.ModuleNotInitialized)
        asyncResult.onCompleted()
    }

    override fun getStoredNotificationString(): String {
        ensureInitialized()
        // An empty string rather than null, matching the non-null return type.
        return ""
    }

    override fun getStoredNotifications(): JSONArray {
        ensureInitialized()
        return JSONArray()
    }

    override fun logRecommendationClicked(scenarioId: String, modelId: String, productId: String, recommendationId: String) {
        ensureInitialized()
    }

    override fun setMaxNumStoredNotifications(max: Long) {
        MinevelLogger.Loggers.d("setMaxNumStoredNotifications but not ready: %d", max)
        // The last value wins: calls with 10 and then 20 leave 20 for restore. This setter only
        // writes a debug log and does not call ensureInitialized.
        pendingMaxNumStoredNotifications = max
    }

    override fun updateInboxRecordLimit(limit: Int) {
        MinevelLogger.Loggers.d("updateInboxRecordLimit but not ready: %d", limit)
        pendingInboxRecordLimit = limit
    }

    /**
     * @see QuantumCoordinator.onActivityStarted
     */
    fun setInAppCurrActivity(activity: Activity) {
        MinevelLogger.Loggers.d("setInAppCurrActivity but not ready: %s", activity)
        // A weak reference, so the pending activity can still be collected. If it is collected
        // before restore, nothing is replayed for it.
        pendingActivity = WeakReference(activity)
    }

    /**
     * @see QuantumCoordinator.setInAppEnabled
     */
    fun setInAppCampaignVisible(visible: Boolean) {
        MinevelLogger.Loggers.d("setInAppCampaignVisible but not ready: %b", visible)
        pendingInAppCampaignVisible = visible
    }

    /**
     * @see QuantumCoordinator.handleDeepLink
     */
    fun handleUriOpened(uri: Uri) {
        MinevelLogger.Loggers.d("handleUriOpened but not ready: %s", uri)
        // Only the most recent uri is kept. Uris opened earlier while not ready are dropped.
        pendingUri = uri
    }

    /**
     * Restore all cached setting to [AiquaSdk].
     */
    fun restore(aiquaSdk: AiquaSdk) {
        // The comparison with true is needed because the field is a nullable Boolean.
        if (true == pendingStorageEnabled) {
            MinevelLogger.Loggers.d("restore enablePushNotificationStorage: %b", pendingStorageEnabled)
            aiquaSdk.enablePushNotificationStorage()
        }
        // Each field is cleared whether or not it was replayed, so restore does not apply the same
        // value twice.
        pendingStorageEnabled = null

        // Copied into a local so that the null check smart-casts it; a mutable property cannot be
        // smart-cast.
        val max = pendingMaxNumStoredNotifications
        if (null != max) {
            MinevelLogger.Loggers.d("restore maxStoredNotifications: %d", pendingMaxNumStoredNotifications)
            aiquaSdk.setMaxNumStoredNotifications(max)
        }
        pendingMaxNumStoredNotifications = null

        val limit = pendingInboxRecordLimit
        if (null != limit) {
            MinevelLogger.Loggers.d("restore inboxRecordLimit: %d", pendingInboxRecordLimit)
            aiquaSdk.updateInboxRecordLimit(limit)
        }
        pendingInboxRecordLimit = null

        val visible = pendingInAppCampaignVisible
        if (null != visible) {
            MinevelLogger.Loggers.d("restore inAppCampaignVisible: %b", pendingInAppCampaignVisible)
            aiquaSdk.setInAppCampaignVisible(visible)
        }
        pendingInAppCampaignVisible = null

        // The activity is replayed only if it is still referenced and is neither finishing nor
        // destroyed. Otherwise the replay is skipped with a log.
        pendingActivity?.get()?.also { activity ->
            if (activity.isFinishing || activity.isDestroyed) {
                MinevelLogger.Loggers.d("restore inAppCurrActivity but is finishing or destroyed: %s", activity)
            } else {
                MinevelLogger.Loggers.d("restore inAppCurrActivity: %s", activity)
                aiquaSdk.setInAppCurrActivity(activity)
            }
        }
        pendingActivity = null

        pendingUri?.also { uri ->
            MinevelLogger.Loggers.d("restore openedUri: %s", uri)
            // The uri is replayed last, after visibility and the current activity have been
            // applied to aiquaSdk.
            aiquaSdk.handleUriOpened(uri)
        }
        pendingUri = null
    }

    private fun ensureInitialized() {
        // The single point through which the not-ready calls above report that the SDK is not
        // initialized.
        MinevelManager.logNotInitialized()
    }

    /**
     * Stub class for scenario use within [getRecommendation]
     */
    class NotReadyScenario(private val scenarioId: String) : RecommendationScenario {

        /**
         * Returns the id it was built with, so callers can still tell which scenario they asked
         * for.
         */
        override fun getScenarioId(): String {
            return scenarioId
        }

        override fun getTags(request: Request, onSuccess: ((List<Any>) -> Unit)?, onError: ((Throwable) -> Unit)?) {
            // Only onError is ever invoked, during this call, with
            // MinevelSdkNotInitializedException. If onError is null, nothing is reported.
            onError?.invoke(MinevelSdkNotInitializedException())
        }

        override fun getProducts(request: Request, onSuccess: ((List<Any>) -> Unit)?, onError: ((Throwable) -> Unit)?) {
            onError?.invoke(MinevelSdkNotInitializedException())
        }
    }
}
