/*
 * Static entry point for the SDK; the companion implements UserAttribute, UserEvent and Push by
 * forwarding each call to the matching part of MinevelManager.instance. Setup takes two steps,
 * create and then configure, or one call to initialize, which runs both in that order. Progress is
 * reported through the initializationState LiveData rather than through return values, and
 * lastAddedEvent reports each logged event as an EventRecord. The other members are pass-through
 * properties and setters with no logic of their own.
 */
package com.minevel.sdk

import android.app.Application
import android.net.Uri
import android.webkit.WebView
import androidx.lifecycle.LiveData
import com.minevel.internal.MinevelManager
import com.minevel.sdk.aideal.AiDeal
import com.minevel.sdk.aiqua.Aiqua
import com.minevel.sdk.data.DataTrackingConfig
import com.minevel.sdk.data.UserAttribute
import com.minevel.sdk.data.UserEvent
import com.minevel.sdk.push.Push
import com.minevel.sdk.push.notification.NotificationListener
import com.minevel.sdk.rmn.Rmn
import org.json.JSONObject

/**
 * Static facade over MinevelManager; every call reads MinevelManager.instance afresh, so nothing is
 * cached between calls.
 */
class Minevel {

    /**
     * The states a caller sees through initializationState; this file never sets them, it only
     * exposes the manager's value.
     */
    enum class InitializationState {
        None,
        Created,
        Configuring,
        Ready,
        Error;

        companion object {
            /**
             * JvmStatic lets Java read this as a static field of the enum, while the internal
             * setter keeps writes inside the module.
             */
            @JvmStatic
            var lastError: MinevelError? = null
                internal set
        }
    }

    /**
     * A data class, so two records with the same name, info, sums and timestamp compare equal,
     * which matters to LiveData observers that compare values.
     */
    data class EventRecord(val eventName: String, val eventInfo: JSONObject?, val valueToSum: Double?, val valueToSumCurrency: String?, val timestamp: Long)

    companion object:
        UserAttribute,
        UserEvent,
        Push {

        const val CONFIG_APP_ID = "com.minevel.app_id"
        const val CONFIG_USE_MINEVEL_FCM_KEY = "com.minevel.use_minevel_fcm_key"

        /**
         * A getter rather than a stored value, so calls made after create() see the manager that
         * MinevelManager.initialize set up.
         */
        private val minevelSdk: MinevelManager
                get() = MinevelManager.instance


        /**
         * A new read of the manager's initState on every access; callers should observe this
         * LiveData rather than read its value once, since it changes as setup moves through its
         * states.
         */
        @JvmStatic
        val initializationState: LiveData<InitializationState>
            get() = minevelSdk.initState

        @JvmStatic
        val lastAddedEvent: LiveData<EventRecord?>
            get() = minevelSdk.lastAddedEvent

        @JvmStatic
        val aiqua: Aiqua
            get() = minevelSdk.aiqua

        @JvmStatic
        val aiDeal: AiDeal
            get() = minevelSdk.aiDeal

        @JvmStatic
        val rmn: Rmn
            get() = minevelSdk.rmn

        /**
         * Nullable: the manager's aiquaUserId is passed through unchanged, so callers must handle
         * a missing id.
         */
        @JvmStatic
        val minevelId: String?
            get() = minevelSdk.aiquaUserId

        /**
         * Step one only: it sets up the manager without configuring it, and configure must be
         * called separately.
         */
        @JvmStatic
        fun create(application: Application) {
            MinevelManager.initialize(application)
        }

        /**
         * Step two: a null map is forwarded as is, and MinevelManager decides how to handle it.
         */
        @JvmStatic
        @JvmOverloads
        fun configure(configuration: Map<String, String>? = null) {
            minevelSdk.configure(configuration)
        }

        @JvmStatic
        @JvmOverloads
        fun initialize(application: Application, configuration: Map<String, String>? = null) {
            // The order is required: initialize runs first so that the minevelSdk getter, read on
            // the next line, returns the manager that this call set up.
            MinevelManager.initialize(application)
            minevelSdk.configure(configuration)
        }

        @JvmStatic
        fun enableWebSdkBridge(webView: WebView) {
            minevelSdk.enableWebView(webView)
        }

        @JvmStatic
        fun setDataTrackingConfig(value: DataTrackingConfig) {
            // Writes straight through to the manager, so the dataTrackingConfig getter below
            // returns this same value afterwards.
            minevelSdk.dataTrackingConfig = value
        }

        @JvmStatic
        val dataTrackingConfig: DataTrackingConfig
            get() = minevelSdk.dataTrackingConfig

        // region: UserAttribute

        @JvmStatic
        override fun setUserId(userId: String?) {
            // Each UserAttribute setter in this region passes its argument unchanged, null
            // included, to the manager's userAttribute.
            minevelSdk.userAttribute.setUserId(userId)
        }

        @JvmStatic
        override fun setName(name: String?) {
            minevelSdk.userAttribute.setName(name)
        }

        @JvmStatic
        override fun setFirstName(firstName: String?) {
            minevelSdk.userAttribute.setFirstName(firstName)
        }

        @JvmStatic
        override fun setLastName(lastName: String?) {
            minevelSdk.userAttribute.setLastName(lastName)
        }

        @JvmStatic
        override fun setEmail(email: String?) {
            minevelSdk.userAttribute.setEmail(email)
        }

        @JvmStatic
        override fun setPhoneNumber(phoneNo: String?) {
            minevelSdk.userAttribute.setPhoneNumber(phoneNo)
        }

        @JvmStatic
        override fun setDayOfBirth(day: Int) {
            // No range check is made here on the day, month or year; any Int is forwarded as is.
            minevelSdk.userAttribute.setDayOfBirth(day)
        }

        @JvmStatic
        override fun setMonthOfBirth(month: Int) {
            minevelSdk.userAttribute.setMonthOfBirth(month)
        }

        @JvmStatic
        override fun setYearOfBirth(year: Int) {
            minevelSdk.userAttribute.setYearOfBirth(year)
        }

        @JvmStatic
        override fun setCity(city: String?) {
            minevelSdk.userAttribute.setCity(city)
        }

        /**
         * Any value type; the attribute store decides which value types it accepts.
         */
        @JvmStatic
        override fun setUserAttribute(key: String, value: Any?) {
            minevelSdk.userAttribute.setUserAttribute(key, value)
        }

        @JvmStatic
        override fun setUtmSource(utmSource: String?) {
            minevelSdk.userAttribute.setUtmSource(utmSource)
        }

        @JvmStatic
        override fun setUtmCampaign(utmCampaign: String?) {
            minevelSdk.userAttribute.setUtmCampaign(utmCampaign)
        }

        @JvmStatic
        override fun setUtmContent(utmContent: String?) {
            minevelSdk.userAttribute.setUtmContent(utmContent)
        }

        @JvmStatic
        override fun setUtmMedium(utmMedium: String?) {
            minevelSdk.userAttribute.setUtmMedium(utmMedium)
        }

        @JvmStatic
        override fun setUtmTerm(utmTerm: String?) {
            minevelSdk.userAttribute.setUtmTerm(utmTerm)
        }

        // endregion

        // region: UserEvent

        @JvmStatic
        override fun logEvent(eventName: String) {
            // All six logEvent overloads call the overload with the same signature on userEvent;
            // no defaults are filled in here, so an omitted value or currency never becomes zero
            // at this layer.
            minevelSdk.userEvent.logEvent(eventName)
        }

        @JvmStatic
        override fun logEvent(eventName: String, params: JSONObject?, valueToSum: Double?) {
            minevelSdk.userEvent.logEvent(eventName, params, valueToSum)
        }

        @JvmStatic
        override fun logEvent(eventName: String, params: JSONObject?, valueToSum: Double?, valueToSumCurrency: String?) {
            minevelSdk.userEvent.logEvent(eventName, params, valueToSum, valueToSumCurrency)
        }

        @JvmStatic
        override fun logEvent(eventName: String, valueToSum: Double) {
            minevelSdk.userEvent.logEvent(eventName, valueToSum)
        }

        @JvmStatic
        override fun logEvent(eventName: String, params: JSONObject?) {
            minevelSdk.userEvent.logEvent(eventName, params)
        }

        @JvmStatic
        override fun logEvent(eventName: String, valueToSum: Double, valueToSumCurrency: String?) {
            minevelSdk.userEvent.logEvent(eventName, valueToSum, valueToSumCurrency)
        }

        @JvmStatic
        override fun setAttributionWindow(seconds: Long) {
            // The window is given in seconds and passed on as is; negative or zero values are not
            // rejected here.
            minevelSdk.userEvent.setAttributionWindow(seconds)
        }

        @JvmStatic
        override fun setClickAttributionWindow(seconds: Long) {
            minevelSdk.userEvent.setClickAttributionWindow(seconds)
        }

        // endregion

        // region: In-App Campaign

        @JvmStatic
        fun setInAppCampaignVisible(visible: Boolean) {
            minevelSdk.setInAppCampaignVisible(visible)
        }

        @JvmStatic
        fun removeInAppCampaign() {
            minevelSdk.removeInAppCampaign()
        }

        @JvmStatic
        fun renewMinevelId() {
            // minevelId is a getter, so reading it after this call returns whatever value the
            // manager now holds.
            minevelSdk.renewMinevelId()
        }

        // endregion

        // region: AppDeepLinks

        @JvmStatic
        fun handleUriOpened(uri: Uri) {
            minevelSdk.handleDeepLink(uri)
        }

        // endregion

        // region: Put data

        @JvmStatic
        fun flush() {
            minevelSdk.flush()
        }

        // endregion

        // region: Push

        @JvmStatic
        override fun setNotificationListener(listener: NotificationListener) {
            // Unlike the other Push methods, this one goes to the manager itself rather than to
            // its push object.
            minevelSdk.setNotificationListener(listener)
        }

        @JvmStatic
        override fun handlePushTokenUpdated() {
            minevelSdk.push.handlePushTokenUpdated()
        }

        @JvmStatic
        override fun handlePushMessage(message: Any?): Boolean {
            // The Boolean comes straight from the push object; this layer never changes it.
            return minevelSdk.push.handlePushMessage(message)
        }

        @JvmStatic
        override fun isMinevelPush(message: Any?): Boolean {
            return minevelSdk.push.isMinevelPush(message)
        }

        // endregion
    }
}
