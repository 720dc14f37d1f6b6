/*
 * Declares the instance-level surface of the facade in one interface. It covers push message
 * handling, user profile setters, and event logging with optional sums, currencies and attribution
 * windows. It also covers tracking and data settings, WebView and GA hooks, stored notifications,
 * in-app campaigns, recommendations, and the onStart and onStop calls. Unlike the split interfaces
 * under com.minevel.sdk, it takes RemoteMessage directly and exposes org.json types in its
 * signatures. The scenario-id recommendation lookups declare JSONException, which Java callers
 * must catch.
 */
package com.syleza.api

import android.app.Activity
import android.webkit.WebView
import com.minevel.aiqua.api.RecommendationScenario
import com.google.firebase.messaging.RemoteMessage
import com.syleza.sdk.Completion
import com.syleza.sdk.CompletionHandler
import com.syleza.sdk.DataTrackingConfig
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Public instance API of the QG facade (QG.getInstance(context)).
 */
interface InstanceAPI {
    /**
     * Takes a Firebase RemoteMessage and reports through its Boolean, while the payload-string
     * variant below returns nothing.
     */
    fun handleRemoteMessage(message: RemoteMessage): Boolean

    fun handleRemoteMessagePayload(messageString: String)

    fun setUserId(userId: String?)

    fun setName(name: String?)

    fun setFirstName(firstName: String?)

    fun setLastName(lastName: String?)

    fun setEmail(email: String?)

    fun setPhoneNumber(phoneNo: String?)

    fun setDayOfBirth(day: Int)

    fun setMonthOfBirth(month: Int)

    fun setYearOfBirth(year: Int)

    fun setCity(city: String?)

    /**
     * Generic in the value type, so any object, null included, is accepted at compile time.
     */
    fun <E : Any?> setCustomUserParameter(key: String, value: E)

    fun setUtmSource(utmSource: String?)

    fun setUtmMedium(utmMedium: String?)

    fun setUtmCampaign(utmCampaign: String?)

    fun setUtmTerm(utmTerm: String?)

    fun setUtmContent(utmContent: String?)

    fun renewUserId()

    fun logEvent(eventName: String)

    fun logEvent(eventName: String, valueToSum: Double)

    fun logEvent(eventName: String, valueToSum: Double, valueToSumCurrency: String?)

    fun logEvent(eventName: String, eventInfo: JSONObject?)

    fun logEvent(eventName: String, eventInfo: JSONObject?, valueToSum: Double?)

    fun logEvent(eventName: String, eventInfo: JSONObject?, valueToSum: Double?, valueToSumCurrency: String?)

    /**
     * The only overload with a non-null eventInfo, and it adds a convertedName and an
     * attributionEnabled flag.
     */
    fun logEvent(eventName: String, eventInfo: JSONObject, valueToSum: Double?, valueToSumCurrency: String?, convertedName: String?, attributionEnabled: Boolean)

    fun setAttributionWindow(seconds: Long)

    fun setClickAttributionWindow(seconds: Long)

    fun flush()

    fun getDataTrackingConfig(): DataTrackingConfig

    fun setDataTrackingConfig(config: DataTrackingConfig)

    fun disableLocationTracking()

    fun addJavaScriptInterface(webView: WebView)

    fun getTrackerId(): String

    fun enableGATrackingWithGAID(gaTrackerId: String)

    fun disableGATracking()

    fun enablePushBooster()

    fun enablePushNotificationStorage()

    fun setMaxNumStoredNotifications(maxNumStoredNotifications: Long)

    fun getStoredNotifications(): JSONArray

    fun getStoredNotificationString(): String

    fun deleteStoredNotifications()

    fun deleteNotificationAtIndex(index: Int)

    fun displayInAppCampaign(activity: Activity, campaign: JSONObject)

    fun hideInAppCampaigns()

    fun hideInApp(activity: Activity)

    /**
     * Returns synchronously and may give null, unlike the callback-based lookups below.
     */
    fun getRecommendation(scenarioId: String): RecommendationScenario?

    @Throws(JSONException::class)
    fun getRecommendationWithScenarioId(scenarioId: String?, queryParameters: JSONObject?, completion: Completion)

    @Throws(JSONException::class)
    fun getRecommendationWithScenarioId(scenarioId: String?, queryParameters: JSONObject?, completion: CompletionHandler)

    @Throws(JSONException::class)
    fun getRecommendationWithScenarioId(scenarioId: String?, productId: String?, queryParameters: JSONObject?, completion: CompletionHandler)

    fun getRecommendationForModelUserToProduct(completion: Completion)

    fun getRecommendationForModelUserToProductWithFilter(category: String?, subCategory: String?, subSubCategory: String?, completion: Completion)

    /**
     * The two overloads differ only in whether modelId is a Long or a String.
     */
    fun logRecommendationClicked(scenarioId: String, modelId: Long, productId: String, recommendationId: String)

    fun logRecommendationClicked(scenarioId: String, modelId: String, productId: String, recommendationId: String)

    fun onStart()

    fun onStop()
}
