package com.minevel.sdk.aiqua

import com.minevel.aiqua.api.RecommendationScenario
import com.minevel.sdk.AsyncResult
import com.syleza.sdk.AiqInbox
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Entry point for push notification storage, inbox and recommendation calls. Storage calls act on
 * notifications kept locally. Inbox reads return what the last fetch loaded, so fetchInboxMessages
 * comes before getInboxes when fresh data is needed.
 */
interface Aiqua {
    /**
     * Opt in the ability to store push notifications into SDK's local storage
     */
    fun enablePushNotificationStorage()

    /**
     * Update Aiqua SDK setting - maximum number of stored notifications.
     * @param maxNumStoredNotifications Max number of stored notifications to keep.
     */
    fun setMaxNumStoredNotifications(maxNumStoredNotifications: Long)

    /**
     * Get stored push notification message by Aiqua.
     * @return String message of all stored push notification message
     */
    fun getStoredNotificationString(): String

    /**
     * Get stored push notification message by Aiqua.
     * @return JSONArray message of all stored push notification message
     */
    fun getStoredNotifications(): JSONArray

    /**
     * Delete all of stored push notification message by Aiqua.
     */
    fun deleteStoredNotifications()

    /**
     * Delete push notification message by Aiqua at specific index.
     * @param index Index of the message.
     */
    fun deleteStoredNotificationAtIndex(index: Int)

    /**
     * Update Aiqua SDK setting - maximum number of received in inbox.
     * @param limit number record of data of received inbox messages.
     */
    fun updateInboxRecordLimit(limit: Int)

    /**
     * Fetch Aiqua inbox messages.
     */
    fun fetchInboxMessages(asyncResult: AsyncResult<Void?>)

    /**
     * Get inbox messages.
     * @param getUnread - Fetch unread messages
     * @param getRead - Fetch read messages
     * @param getDeleted - Fetch deleted messages
     * @return Array of inbox message.
     */
    fun getInboxes(
        getUnread: Boolean,getRead: Boolean, getDeleted: Boolean
    ): Array<AiqInbox>

    /**
     * Aiqua default recommendation api.
     * @param scenarioId A Scenario ID
     * @return RecommendationScenario object
     */
    fun getRecommendation(scenarioId: String): RecommendationScenario

    /**
     * Aiqua custom recommendation api.
     * @param scenarioId A Scenario ID
     * @param queryParameters - Query parameters for recommendation
     * @param asyncResult Result callback API to check request success or failed
     */
    @Throws(JSONException::class)
    fun getRecommendationWithScenarioId(
        scenarioId: String?,
        queryParameters: JSONObject?,
        asyncResult: AsyncResult<JSONObject?>
    )

    /**
     * Get a product recommendation for a scenario and product.
     * @param scenarioId A Scenario ID
     * @param productId The product ID
     * @param queryParameters Query parameters for recommendation
     * @param asyncResult Result callback API to check request success or failed
     */
    @Throws(JSONException::class)
    fun getRecommendationWithScenarioId(
        scenarioId: String?,
        productId: String?,
        queryParameters: JSONObject?,
        asyncResult: AsyncResult<JSONObject?>
    )

    /**
     * Logs a click on a recommendation.
     * @param scenarioId A Scenario ID
     * @param modelId The model ID
     * @param productId The product ID
     * @param recommendationId The recommendation ID
     */
    fun logRecommendationClicked(scenarioId: String, modelId: String, productId: String, recommendationId: String)
}
