/*
 * Exposes the SDK's public instance and static API by forwarding each call to the Minevel
 * singleton, to its aiqua object or to a QuantumCoordinator held by the instance. getInstance
 * lazily creates one QG from the application context and asks the coordinator to fetch remote
 * config once, at creation. Asynchronous aiqua results come back through adapter classes that turn
 * Minevel's success and error callbacks into the app's Completion, CompletionHandler or
 * FetchCallback. Depending on the entry point, initialization runs either Minevel.initialize with
 * a string option map or one of QuantumCoordinator's initialize methods.
 */
package com.syleza.sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.webkit.WebView
import com.minevel.aiqua.api.RecommendationScenario
import com.minevel.aiqua.sdk.QuantumCoordinator
import com.minevel.aiqua.sdk.RollbarReporter
import com.minevel.common.MinevelLogger
import com.minevel.internal.aiqua.AiquaSdk
import com.minevel.internal.aiqua.PendingAiquaSdk
import com.minevel.sdk.Minevel
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import com.syleza.api.InstanceAPI
import com.syleza.api.InternalInstanceAPI
import com.syleza.api.InternalStaticAPI
import com.syleza.api.StaticAPI
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Instance facade that forwards almost every call to Minevel or the coordinator; several members
 * are empty or return fixed values.
 */
class QG private constructor(context: Context) : InstanceAPI, InternalInstanceAPI {

    /**
     * Obtained once per QG from the context passed to the private constructor, which getInstance
     * always supplies as the application context. The Long-model recommendation click, conversion
     * tracking, location disabling, activity registration and onStop go here rather than to
     * Minevel.
     */
    private val coordinator: QuantumCoordinator = QuantumCoordinator.getInstance(context)


    override fun isMinevelPush(message: Any): Boolean {
        return com.minevel.sdk.Minevel.isMinevelPush(message)
    }

    override fun handleRemoteMessage(message: RemoteMessage): Boolean {
        return Minevel.handlePushMessage(message)
    }

    override fun handleRemoteMessagePayload(messageString: String) {
        Minevel.handlePushMessage(messageString)
    }

    override fun setDayOfBirth(day: Int) {
        Minevel.setDayOfBirth(day)
    }

    override fun displayInAppCampaign(activity: Activity, campaign: JSONObject) {
        // The campaign is shown only when Minevel.aiqua is an AiquaSdk at the moment of the call.
        // For any other type nothing happens.
        Minevel.aiqua.let {
            if (it is AiquaSdk) {
                it.showInAppCampaign(activity, campaign)
            }
        }
    }

    override fun setName(name: String?) {
        Minevel.setName(name)
    }

    override fun setFirstName(firstName: String?) {
        Minevel.setFirstName(firstName)
    }

    override fun logEvent(eventName: String) {
        Minevel.logEvent(eventName)
    }

    override fun <E : Any?> setCustomUserParameter(key: String, value: E) {
        Minevel.setUserAttribute(key, value)
    }

    override fun setPhoneNumber(phoneNo: String?) {
        Minevel.setPhoneNumber(phoneNo)
    }

    override fun setEmail(email: String?) {
        Minevel.setEmail(email)
    }

    override fun setYearOfBirth(year: Int) {
        Minevel.setYearOfBirth(year)
    }

    override fun setUserId(userId: String?) {
        Minevel.setUserId(userId)
    }

    override fun getDataTrackingConfig(): DataTrackingConfig {
        // Builds a new public wrapper on every call through the internal constructor, so it shares
        // the current tracker. Setting a property on the returned object then pushes a new config
        // to that tracker directly, without going through setDataTrackingConfig.
        Minevel.dataTrackingConfig.let {
            return DataTrackingConfig(it.collectLocation, it.collectAaid, it.autoTrackUriOpened, it.tracker)
        }
    }

    override fun setAttributionWindow(seconds: Long) {
        Minevel.setAttributionWindow(seconds)
    }

    override fun flush() {
        Minevel.flush()
    }

    override fun logEvent(eventName: String, valueToSum: Double) {
        Minevel.logEvent(eventName, valueToSum)
    }

    override fun setLastName(lastName: String?) {
        Minevel.setLastName(lastName)
    }

    override fun setCity(city: String?) {
        Minevel.setCity(city)
    }

    override fun renewMinevelId() {
        Minevel.renewMinevelId()
    }

    /**
     * Performs the same renewal as renewMinevelId.
     */
    override fun renewUserId() {
        Minevel.renewMinevelId()
    }

    override fun logEvent(eventName: String, valueToSum: Double, valueToSumCurrency: String?) {
        Minevel.logEvent(eventName, valueToSum, valueToSumCurrency)
    }

    override fun setUtmSource(utmSource: String?) {
        Minevel.setUtmSource(utmSource)
    }

    override fun setUtmMedium(utmMedium: String?) {
        Minevel.setUtmMedium(utmMedium)
    }

    override fun setUtmCampaign(utmCampaign: String?) {
        Minevel.setUtmCampaign(utmCampaign)
    }

    override fun setUtmTerm(utmTerm: String?) {
        Minevel.setUtmTerm(utmTerm)
    }

    override fun setUtmContent(utmContent: String?) {
        Minevel.setUtmContent(utmContent)
    }

    /**
     * A null Minevel ID is returned as an empty string, so callers always receive a non-null
     * String.
     */
    override fun getMinevelId(): String {
        return Minevel.minevelId ?: ""
    }

    override fun logEvent(eventName: String, eventInfo: JSONObject?) {
        Minevel.logEvent(eventName, eventInfo)
    }

    override fun setClickAttributionWindow(seconds: Long) {
        Minevel.setClickAttributionWindow(seconds)
    }

    override fun addJavaScriptInterface(webView: WebView) {
        Minevel.enableWebSdkBridge(webView)
    }

    override fun getTrackerId(): String {
        return ""
    }

    override fun setMonthOfBirth(month: Int) {
        Minevel.setMonthOfBirth(month)
    }

    override fun getRecommendation(scenarioId: String): RecommendationScenario? {
        return Minevel.aiqua.getRecommendation(scenarioId)
    }

    override fun setMaxNumStoredNotifications(maxNumStoredNotifications: Long) {
        Minevel.aiqua.setMaxNumStoredNotifications(maxNumStoredNotifications)
    }

    override fun deleteStoredNotifications() {
        Minevel.aiqua.deleteStoredNotifications()
    }

    override fun enableGATrackingWithGAID(gaTrackerId: String) {
    }

    /**
     * Copies the four fields, including the tracker, into the Minevel config type.
     */
    override fun setDataTrackingConfig(config: DataTrackingConfig) {
        Minevel.setDataTrackingConfig(com.minevel.sdk.data.DataTrackingConfig(collectLocation = config.collectLocation, collectAaid = config.collectAaid, autoTrackUriOpened = config.autoTrackUriOpened, tracker = config.tracker))
    }

    override fun enablePushBooster() {
    }

    @Throws(JSONException::class)
    override fun getRecommendationWithScenarioId(scenarioId: String?, queryParameters: JSONObject?, completion: Completion) {
        // No product ID is passed here (the second argument is null). The adapter gives the
        // completion only the response's items array, or an empty array on error or missing data.
        Minevel.aiqua.getRecommendationWithScenarioId(scenarioId, null, queryParameters, ItemsCompletionAdapter(completion))
    }

    override fun deleteNotificationAtIndex(index: Int) {
        Minevel.aiqua.deleteStoredNotificationAtIndex(index)
    }

    override fun enablePushNotificationStorage() {
        Minevel.aiqua.enablePushNotificationStorage()
    }

    override fun logRecommendationClicked(scenarioId: String, modelId: Long, productId: String, recommendationId: String) {
        // The Long model ID becomes its decimal string, so 42 becomes "42", and the call goes
        // through the coordinator. The String overload below goes to Minevel.aiqua instead.
        coordinator.trackRecommendationClick(scenarioId, modelId.toString(), productId, recommendationId)
    }

    override fun logRecommendationClicked(scenarioId: String, modelId: String, productId: String, recommendationId: String) {
        Minevel.aiqua.logRecommendationClicked(scenarioId, modelId, productId, recommendationId)
    }

    @Throws(JSONException::class)
    override fun getRecommendationWithScenarioId(scenarioId: String?, queryParameters: JSONObject?, completion: CompletionHandler) {
        // Unlike the Completion overload above, the handler receives the whole response object, or
        // null on error, through RecommendationHandlerAdapter.
        Minevel.aiqua.getRecommendationWithScenarioId(scenarioId, queryParameters, RecommendationHandlerAdapter(completion))
    }

    override fun getStoredNotifications(): JSONArray {
        return Minevel.aiqua.getStoredNotifications()
    }

    override fun onStart() {}

    override fun getStoredNotificationString(): String {
        return Minevel.aiqua.getStoredNotificationString()
    }

    override fun disableLocationTracking() {
        coordinator.disableLocationCollection()
    }

    @Throws(JSONException::class)
    override fun getRecommendationWithScenarioId(scenarioId: String?, productId: String?, queryParameters: JSONObject?, completion: CompletionHandler) {
        // Works like the two-argument CompletionHandler overload but also sends a product ID, and
        // routes the result through ProductRecommendationHandlerAdapter.
        Minevel.aiqua.getRecommendationWithScenarioId(scenarioId, productId, queryParameters, ProductRecommendationHandlerAdapter(completion))
    }

    override fun getRecommendationForModelUserToProductWithFilter(category: String?, subCategory: String?, subSubCategory: String?, completion: Completion) {
    }

    override fun logEvent(eventName: String, eventInfo: JSONObject?, valueToSum: Double?) {
        Minevel.logEvent(eventName, eventInfo, valueToSum)
    }

    override fun logEvent(eventName: String, eventInfo: JSONObject?, valueToSum: Double?, valueToSumCurrency: String?) {
        Minevel.logEvent(eventName, eventInfo, valueToSum, valueToSumCurrency)
    }

    override fun logEvent(eventName: String, eventInfo: JSONObject, valueToSum: Double?, valueToSumCurrency: String?, convertedName: String?, attributionEnabled: Boolean) {
        // Only this overload, with the extra conversion arguments, goes through the coordinator
        // instead of Minevel.logEvent.
        coordinator.trackConversion(eventName, eventInfo, valueToSum, valueToSumCurrency, convertedName, attributionEnabled)
    }

    override fun hideInAppCampaigns() {
        Minevel.removeInAppCampaign()
    }

    override fun hideInApp(activity: Activity) {
        // Only the activity's class, not the activity object, is handed to the coordinator.
        coordinator.registerActivityClass(activity.javaClass)
    }

    override fun getRecommendationForModelUserToProduct(completion: Completion) {
    }

    override fun disableGATracking() {}

    override fun onStop() {
        coordinator.onStop()
    }

    companion object : StaticAPI, InternalStaticAPI {
        /**
         * The process-wide instance. It is assigned only inside the synchronized block in
         * getInstance and is never reset here.
         */
        private var qg: QG? = null

        /**
         * Only the call that creates the instance uses its context and implicit flag. Every later
         * call returns the existing QG and ignores both arguments.
         */
        fun getInstance(context: Context, implicit: Boolean): QG {
            // double locking
            if (qg == null) {
                synchronized(this) {
                    if (qg == null) {
                        // The private constructor receives the application context, so the
                        // coordinator is tied to the application rather than to the caller's
                        // context.
                        val qg = QG(context.applicationContext)
                        // The remote config fetch starts before the instance is stored in qg, so
                        // it is requested once for each QG that gets created.
                        qg.coordinator.fetchRemoteConfig(implicit)
                        QG.qg = qg
                    }
                }
            }

            return qg!!
        }

        @JvmStatic
        override fun getInstance(context: Context): QG {
            // The StaticAPI entry point always passes implicit as true.
            return getInstance(context, implicit = true)
        }

        /**
         * Checked twice because Minevel.aiqua can return a different object after the first call; the
         * current activity is passed to whichever type is current.
         */
        @JvmStatic
        override fun setInAppCurrActivity(currActivity: Activity) {
            val aiqua = Minevel.aiqua
            if (aiqua is PendingAiquaSdk) {
                aiqua.setInAppCurrActivity(currActivity)
            }
            val aiquaSdk = Minevel.aiqua
            if (aiquaSdk is AiquaSdk) {
                aiquaSdk.setInAppCurrActivity(currActivity)
            }
        }

        @JvmStatic
        override fun initializeSdkForHybrid(context: Context, sdkType: String, sdkVersion: String, appId: String, senderId: String) {
            // Hybrid initialization goes through the coordinator rather than Minevel.initialize,
            // so none of the com.minevel option keys used by initializeSdk are set on this path.
            QuantumCoordinator.initializeWithSenderId(context, appId, senderId)
        }

        @JvmStatic
        override fun initializeSdk(application: Application, appId: String) {
            val options = mutableMapOf<String, String>()
            // Minevel.initialize takes its settings as a string map, so the boolean flag below is
            // stored as the text "true".
            options["com.minevel.app_id"] = appId
            // This overload always uses the Minevel FCM key.
            options["com.minevel.use_minevel_fcm_key"] = true.toString()
            Minevel.initialize(application, options)
        }

        @JvmStatic
        override fun initializeInApp(application: Application) {
            // Unlike initializeSdk, this only initializes the coordinator with the application and
            // does not call Minevel.initialize.
            QuantumCoordinator.initialize(application)
        }

        @JvmStatic
        override fun fetchInboxMessages(context: Context, fetchCallback: AiqInbox.FetchCallback) {
            // The callback is wrapped so that each success or error from aiqua reaches it as a
            // single onInboxFetched call.
            Minevel.aiqua.fetchInboxMessages(InboxFetchHandlerAdapter(fetchCallback))
        }

        @JvmStatic
        override fun logFcmId(context: Context) {
            // Only tells Minevel that the push token was updated; the context argument is not
            // passed on.
            Minevel.handlePushTokenUpdated()
        }

        @JvmStatic
        override fun initializeSdkForHybrid(context: Context, sdkType: String, sdkVersion: String, appId: String) {
            // Same as the five-argument overload, except the coordinator receives a null sender
            // ID.
            QuantumCoordinator.initializeWithSenderId(context, appId, null)
        }

        @JvmStatic
        override fun updateInboxRecordLimit(limit: Int) {
            Minevel.aiqua.updateInboxRecordLimit(limit)
        }

        @JvmStatic
        override fun isQGMessage(message: String): Boolean {
            // The same check as the instance method isMinevelPush, here with the message given as
            // a String.
            return Minevel.isMinevelPush(message);
        }

        @JvmStatic
        override fun renewUserId(context: Context) {
            // Performs the same renewal as the instance methods renewMinevelId and renewUserId.
            Minevel.renewMinevelId()
        }

        fun isDebugBuild(): Boolean {
            // Not marked @JvmStatic, so Java callers reach it through QG.Companion rather than as
            // a static method on QG.
            return QuantumCoordinator.isDebugBuild()
        }

        @JvmStatic
        override fun initializeSdk(application: Application, appId: String, senderId: String) {
            // The literal sentinel selects the Minevel FCM key; any other value is treated as the
            // app's own Firebase sender ID.
            val useMinevelFcm = (senderId == "MINEVEL_FCM_SENDER_ID")
            val options = mutableMapOf<String, String>()
            options["com.minevel.app_id"] = appId
            options["com.minevel.use_minevel_fcm_key"] = useMinevelFcm.toString()
            if (!useMinevelFcm) {
                // The given sender ID must match the one configured for the Firebase app
                try {
                    // FirebaseApp.getInstance() throws when no default Firebase app has been
                    // initialized. That failure, like any other in this block, is caught below, so
                    // the check never stops initialization.
                    val fcmSenderId = FirebaseApp.getInstance().options.gcmSenderId
                    if (senderId != FirebaseApp.getInstance().options.gcmSenderId) {
                        val ex = IllegalArgumentException("The sender ID does not match the one in your google-services.json file ($senderId, $fcmSenderId)")
                        // A mismatch is reported and logged but not thrown. Minevel.initialize
                        // still runs with use_minevel_fcm_key set to "false", and the senderId
                        // itself is never added to the options map.
                        RollbarReporter.reportNonFatal(application, ex)
                        MinevelLogger.Loggers.e(ex)
                    }
                } catch (e: Throwable) {
                    // Logged at debug level only, after which initialization goes on as if the
                    // check had passed.
                    MinevelLogger.Loggers.d(e, "check sender id failed")
                }
            }

            // Reached in every case, whether the sender check matched, mismatched or threw.
            Minevel.initialize(application, options)
        }

        @JvmStatic
        override fun getInboxes(getUnread: Boolean, getRead: Boolean, getDeleted: Boolean): Array<AiqInbox> {
            // The three flags are passed through unchanged to aiqua.getInboxes, and its array is
            // returned as is.
            return Minevel.aiqua.getInboxes(getUnread, getRead, getDeleted)
        }
    }
}
