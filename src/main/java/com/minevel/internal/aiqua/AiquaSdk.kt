/*
 * Implements the public Aiqua API by forwarding each call to a QuantumCoordinator, keeping no
 * state of its own besides a lifecycle listener. Most calls go to the coordinator instance passed
 * in. getInboxes, updateInboxRecordLimit and setInAppCurrActivity instead call class-level
 * functions on QuantumCoordinator. The non-override methods are the in-app, deep-link and push
 * entry points that PendingAiquaSdk.restore replays onto this class. The companion sets up the
 * JavaScript bridge on a WebView without needing an instance.
 */
package com.minevel.internal.aiqua

import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import com.minevel.aiqua.api.RecommendationScenario
import com.minevel.aiqua.sdk.QuantumCoordinator
import com.minevel.aiqua.sdk.inapp.InAppWebBridge
import com.minevel.common.MinevelLogger
import com.minevel.internal.common.ComponentLifecycle
import com.minevel.sdk.AsyncResult
import com.minevel.sdk.aiqua.Aiqua
import com.syleza.sdk.AiqInbox
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * AIQUA SDK wrapper which provided access from public API.
 */
class AiquaSdk(private val coordinator: QuantumCoordinator) : Aiqua {

    /**
     * Lifecycle hooks for an owner to register; built in init so that both callbacks act on the
     * coordinator this wrapper was created with.
     */
    val stateListener: ComponentLifecycle

    init {
        stateListener = object : ComponentLifecycle {
            override fun onStart() {
                // Every start of the component calls flush on the coordinator.
                coordinator.flush()
            }

            // Stopping the component renews the Minevel id (MinevelManager.renewMinevelId, the path of
            // Minevel.renewMinevelId).
            override fun onStop() {
                coordinator.renewMinevelId()
            }
        }
    }

    override fun deleteStoredNotificationAtIndex(index: Int) {
        coordinator.deleteStoredNotificationAtIndex(index)
    }

    override fun deleteStoredNotifications() {
        // Deleting all stored notifications maps to clearCachedData on the coordinator, not to a
        // call named after notifications.
        coordinator.clearCachedData()
    }

    override fun enablePushNotificationStorage() {
        coordinator.enablePushNotificationStorage()
    }

    override fun fetchInboxMessages(asyncResult: AsyncResult<Void?>) {
        coordinator.fetchInboxMessages(asyncResult)
    }

    override fun getInboxes(getUnread: Boolean, getRead: Boolean, getDeleted: Boolean): Array<AiqInbox> {
        // A class-level call, so the result does not come from the coordinator instance held here;
        // the three flags are passed through in the same order.
        return QuantumCoordinator.getInboxes(getUnread, getRead, getDeleted)
    }

    override fun getRecommendation(scenarioId: String): RecommendationScenario {
        return coordinator.getRecommendationScenario(scenarioId)
    }

    @Throws(JSONException::class)
    override fun getRecommendationWithScenarioId(scenarioId: String?, parameters: JSONObject?, asyncResult: AsyncResult<JSONObject?>) {
        // This overload passes null as the monetization, so both overloads end in the same
        // fetchRecommendation call.
        coordinator.fetchRecommendation(scenarioId, null, parameters, asyncResult)
    }

    @Throws(JSONException::class)
    override fun getRecommendationWithScenarioId(scenarioId: String?, monetization: String?, parameters: JSONObject?, asyncResult: AsyncResult<JSONObject?>) {
        coordinator.fetchRecommendation(scenarioId, monetization, parameters, asyncResult)
    }

    override fun getStoredNotificationString(): String {
        return coordinator.storedNotificationString
    }

    override fun getStoredNotifications(): JSONArray {
        return coordinator.storedNotifications
    }

    override fun logRecommendationClicked(scenarioId: String, modelId: String, productId: String, recommendationId: String) {
        coordinator.trackRecommendationClick(scenarioId, modelId, productId, recommendationId)
    }

    override fun setMaxNumStoredNotifications(max: Long) {
        coordinator.setMaxNumStoredNotifications(max)
    }

    override fun updateInboxRecordLimit(limit: Int) {
        // Like getInboxes, the limit is set at class level rather than on the held coordinator.
        QuantumCoordinator.setInboxRecordLimit(limit)
    }

    /**
     * @see QuantumCoordinator.onActivityStarted
     */
    fun setInAppCurrActivity(activity: Activity) {
        // Also class-level; this is the method PendingAiquaSdk.restore calls with a remembered
        // activity.
        QuantumCoordinator.onActivityStarted(activity)
    }

    /**
     * @see QuantumCoordinator.setInAppEnabled
     */
    fun setInAppCampaignVisible(visible: Boolean) {
        coordinator.setInAppEnabled(visible)
    }

    /**
     * @see QuantumCoordinator.hideInAppCampaigns
     */
    fun hideInAppCampaigns() {
        coordinator.hideInAppCampaigns()
    }

    /**
     * @see QuantumCoordinator.handleDeepLink
     */
    fun handleUriOpened(uri: Uri) {
        coordinator.handleDeepLink(uri)
    }

    /**
     * @see QuantumCoordinator.handleRealtimeCampaign
     */
    fun handlePushPayload(jsonObject: JSONObject) {
        coordinator.handleRealtimeCampaign(jsonObject)
    }

    /**
     * @see QuantumCoordinator.fetchAndShowCampaign
     */
    fun showInAppCampaign(activity: Activity, campaign: JSONObject) {
        coordinator.fetchAndShowCampaign(activity, campaign)
    }

    companion object {
        /**
         * Enable the JS bridge on the given WebView, skipped when it has no context: the
         * MinevelSdk interface and the qg/minevel script of InAppWebBridge. Pages loaded after this
         * call see the interface; the script is evaluated once, in the page shown now, and finds
         * the interface only if that page loaded after an earlier enable.
         */
        fun enableWebViewBridge(webView: WebView) {
            // With no context the bridge is neither installed nor injected; only a warning is
            // logged.
            if (webView.context == null) {
                MinevelLogger.Loggers.w("enable WebView bridge but no context")
            } else {
                // The interface is installed before the script is evaluated.
                InAppWebBridge.installInterface(webView)
                InAppWebBridge.inject(webView)
            }
        }
    }
}
