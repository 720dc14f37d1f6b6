/*
 * Drives the SDK's start-up and holds its single shared state. initialize must run first, on the
 * main thread and in the main process. It binds the Application, swaps in the real user attribute
 * and event objects, and registers an app state listener. configure then reads manifest metadata,
 * with caller overrides, in a main-thread coroutine and fetches the remote config. On success it
 * replaces the placeholder components: PendingAiquaSdk, an unconfigured DeferredAiDeal and
 * NoOpRmn. Progress goes to initState as Created, Configuring, then Ready or Error. A failed fetch
 * is retried ten minutes later, or at once on the next foreground or background change.
 */
package com.minevel.internal

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.webkit.WebView
import androidx.lifecycle.MutableLiveData
import com.minevel.aiqua.sdk.QuantumCoordinator
import com.minevel.aiqua.sdk.SdkUtil
import com.minevel.aiqua.sdk.SessionTracker
import com.minevel.aiqua.sdk.repo.PreferenceStore
import com.minevel.common.MinevelLogger
import com.minevel.common.MinevelUtil
import com.minevel.common.ApplicationStateDetector
import com.minevel.common.rest.RequestDispatcher
import com.minevel.internal.aideal.DeferredAiDeal
import com.minevel.internal.aiqua.AiquaSdk
import com.minevel.internal.aiqua.PendingAiquaSdk
import com.minevel.internal.data.MinevelUserAttribute
import com.minevel.internal.data.NoOpUserAttribute
import com.minevel.internal.data.NoOpUserEvent
import com.minevel.internal.data.UserEventTracker
import com.minevel.internal.push.AiquaPushAdapter
import com.minevel.internal.push.EmptyPushImpl
import com.minevel.internal.push.PushConfig
import com.minevel.internal.push.PushServiceManager
import com.minevel.internal.rmn.NoOpRmn
import com.minevel.internal.rmn.RmnAdsManager
import com.minevel.sdk.Minevel
import com.minevel.sdk.MinevelError
import com.minevel.sdk.MinevelSdkNotInitializedException
import com.minevel.sdk.aideal.AiDeal
import com.minevel.sdk.aiqua.Aiqua
import com.minevel.sdk.data.DataTrackingConfig
import com.minevel.sdk.data.UserAttribute
import com.minevel.sdk.data.UserEvent
import com.minevel.sdk.push.Push
import com.minevel.sdk.push.notification.NotificationListener
import com.minevel.sdk.rmn.Rmn
import com.google.firebase.FirebaseApp
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MinevelManager private constructor() {
    companion object {
        /**
         * Reports the problem by logging and printing a fresh exception's stack trace without
         * throwing it, so callers carry on and usually return null or skip work.
         */
        fun logNotInitialized() {
            Log.e("Minevel", "Minevel SDK is not initialize")
            MinevelSdkNotInitializedException().printStackTrace()
        }

        /**
         * Synchronized on the companion, so concurrent calls run one at a time and only the first
         * one with a null application does the setup.
         */
        @Synchronized
        fun initialize(application: Application) {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                MinevelLogger.Loggers.d("Minevel.initialize() and Minevel.create() should be called on the main thread")
                return
            }
            // In a secondary process the process name differs from the package name, for example a
            // name with a ":service" suffix, so nothing is created there.
            if (application.packageName != MinevelUtil.getProcessName(application)) {
                // Skip creating if not on the main process.
                MinevelLogger.Loggers.d("Minevel SDK should be created on the main process")
                return
            }
            // Once application is set, every later initialize call only logs, which makes
            // initialize idempotent.
            if (instance.application == null) {
                MinevelLogger.Loggers.d("Minevel SDK is creating")

                // Must be assigned before the pending config is restored below, because the
                // dataTrackingConfig setter only reaches QuantumCoordinator once application is
                // non-null.
                instance.application = application
                instance.userAttribute = MinevelUserAttribute(application)
                instance.userEvent = UserEventTracker(application)

                // Restore data tracking config.
                if (instance.pendingDataTrackingConfig == null) {
                    MinevelLogger.Loggers.d("data tracking config: %s", instance.dataTrackingConfig)
                } else {
                    // A config set before initialize was parked by the setter; assigning it now
                    // routes it to QuantumCoordinator, and clearing the field afterwards makes the
                    // restore happen once.
                    instance.pendingDataTrackingConfig?.also { config ->
                        MinevelLogger.Loggers.d("restore data tracking config: %s", config)
                        instance.dataTrackingConfig = config
                    }
                    instance.pendingDataTrackingConfig = null
                }

                // Init application state detector.
                ApplicationStateDetector.initialize(
                    application,
                    ApplicationStateDetector.State.BACKGROUND
                )
                // The listener uses application and retryTask, so it is registered only after
                // application is set.
                ApplicationStateDetector.getInstance().addListener(instance.stateListener)

                // Update init state.
                instance.updateInitState(Minevel.InitializationState.Created, null)
            } else {
                MinevelLogger.Loggers.d("Minevel SDK has already been created")
            }
        }


        /**
         * Null until configureSuspend reads it from metadata, and also null when the key is
         * absent; every configure overwrites it.
         */
        private var remoteConfigEndpoint: String? = null

        var sdkType = "android"
            private set

        var sdkVersion: String = SdkUtil.getSdkVersion()
            private set

        /**
         * Overwritten on each configure from metadata, falling back to "production" when the key
         * is missing.
         */
        var flavor: String = "production"
            private set

        /**
         * Ten minutes, or 600000 ms, between a failed remote config fetch and the scheduled retry.
         */
        private val retryDelayMillis = TimeUnit.MINUTES.toMillis(10)

        /**
         * Never reassigned, so every read (getInstance from Java) returns this same object.
         */
        @JvmStatic
        val instance = MinevelManager()

        // Functions
        fun getRemoteConfigEndpoint() = remoteConfigEndpoint


        fun setSdkInfo(sdkType: String, sdkVersion: String) {
            MinevelLogger.Loggers.d("sdk type: %s, version: %s", sdkType, sdkVersion)
            Companion.sdkType = sdkType
            Companion.sdkVersion = sdkVersion
        }
    }

    // Properties
    private var application: Application? = null
    /**
     * The coroutine running configureSuspend. Each configure cancels the previous one and starts a
     * new one, and the field is cleared when the run ends, including after an early error return.
     */
    private var configJob: Job? = null
    /**
     * Copy of the overrides from the latest configure call; configureSuspend reads it, and
     * retryTask passes it back so a retry uses the same overrides.
     */
    private var metaOverrides: Map<String, String>? = null
    /**
     * Holds a value given to the dataTrackingConfig setter before initialize; initialize applies
     * it and sets the field back to null.
     */
    private var pendingDataTrackingConfig: DataTrackingConfig? = null

    /**
     * Written only by updateInitState, on the main thread, so observers see state changes in
     * posting order.
     */
    val initState =
        MutableLiveData<Minevel.InitializationState>(Minevel.InitializationState.None)

    /**
     * The last event the AIQUA data collector stored for upload (UserEventTracker posts it).
     */
    val lastAddedEvent = MutableLiveData<Minevel.EventRecord?>(null)

    // --- SDK components ---

    var aiqua: Aiqua = PendingAiquaSdk()
        /**
         * aiqua starts as PendingAiquaSdk and is replaced by an AiquaSdk in configureAiqua, after
         * restore has handed the pending object's state to it.
         */
        private set

    /**
     * This DeferredAiDeal object is kept for the manager's lifetime; configureAiDealInstance
     * configures, reconfigures or destroys it in place.
     */
    var aiDeal: AiDeal = DeferredAiDeal()
        private set

    /**
     * Switched between NoOpRmn and RmnAdsManager by configureRmn, depending on the stored
     * marketplace id.
     */
    var rmn: Rmn = NoOpRmn()
        private set

    /**
     * Replaced by MinevelUserAttribute in initialize; before that, calls go to the no-op object.
     */
    var userAttribute: UserAttribute = NoOpUserAttribute()
        private set

    /**
     * Replaced by UserEventTracker in initialize.
     */
    var userEvent: UserEvent = NoOpUserEvent()
        private set

    /**
     * Stays EmptyPushImpl until createPush swaps in an AiquaPushAdapter.
     */
    var push: Push = EmptyPushImpl()
        private set

    /**
     * The first lambda re-applies the AiDeal and RMN settings from PreferenceStore through
     * configureAiDealInstance and configureRmn; AIQUA is not reconfigured here, and the lambda
     * exits early if initialize has not run.
     */
    private val remoteConfig = RemoteConfigManager({ _ ->
        val application = getApplicationChecked()
        if (application == null) {
            MinevelLogger.Loggers.d("remote config fetched (async) but invalid application")
            return@RemoteConfigManager
        }
        MinevelLogger.Loggers.d("remote config fetched (async)")

        configureAiDealInstance(application)
        configureRmn(application)
    }, AsyncErrorLogger)
    private val restClient = RequestDispatcher()

    // Getters
    fun getRemoteConfig(): RemoteConfigManager = remoteConfig

    @JvmName("getRestClient")
    internal fun getRestClient() = restClient

    /**
     * Before initialize the getter returns a new default DataTrackingConfig, not the pending
     * value, so reading right after an early set does not show what was set.
     */
    var dataTrackingConfig: DataTrackingConfig
        get() {
            return this.application?.applicationContext?.let { ctx ->
                QuantumCoordinator.getInstance(ctx).dataTrackingConfig

            } ?: run {
                MinevelLogger.Loggers.d("get data tracking config but SDK not initialized")
                DataTrackingConfig()
            }
        }
        set(value) {
            val context = this.application?.applicationContext
            if (context == null) {
                pendingDataTrackingConfig = value
                MinevelLogger.Loggers.d("set data tracking config but not ready (pending): %s", value)
            } else {
                QuantumCoordinator.getInstance(context).setDataTrackingConfig(value)
            }
        }

    /**
     * Returns null and logs the not-initialized error when initialize has not run yet.
     */
    val aiquaUserId: String?
        get() {
            val context = getAppContext() ?: return null
            return QuantumCoordinator.getInstance(context).minevelId
        }

    /**
     * Shared guard for the entry points: returns null after logging, so callers can bail out with
     * the elvis operator.
     */
    private fun getApplicationChecked(): Application? {
        val application = this.application
        if (application == null) {
            logNotInitialized()
        }
        return application
    }

    private fun getAppContext(): Context? {
        val app = getApplicationChecked() ?: return null
        return app.applicationContext
    }

    /**
     * Flushes session data when initialized, then calls onStart on the listeners of the components
     * that are real objects; the safe casts skip placeholders such as PendingAiquaSdk and NoOpRmn.
     */
    fun flush() {
        val application = getAppContext()
        if (application != null) {
            SessionTracker.flush(application)
        }

        (aiqua as? AiquaSdk)?.stateListener?.onStart()
        (rmn as? RmnAdsManager)?.lifecycleListener?.onStart()
        (aiDeal as? DeferredAiDeal)?.callback?.onStart()
    }

    /**
     * Calls onStop on the same listeners that flush starts; the context lookup only logs when the
     * SDK is not initialized.
     */
    fun renewMinevelId() {
        getAppContext()
        (aiqua as? AiquaSdk)?.stateListener?.onStop()
        (rmn as? RmnAdsManager)?.lifecycleListener?.onStop()
        (aiDeal as? DeferredAiDeal)?.callback?.onStop()
    }

    /**
     * Takes effect only when aiqua is already an AiquaSdk; while it is still pending the call is
     * ignored.
     */
    fun removeInAppCampaign() {
        (aiqua as? AiquaSdk)?.hideInAppCampaigns()
    }

    /**
     * Synchronized on the instance, so the state check and the job replacement below do not
     * interleave between threads.
     */
    @Synchronized
    fun configure(overrides: Map<String, String>?) {
        // Ignore 'configure' if invalid application.
        val application = getApplicationChecked() ?: return

        // Ignore 'configure' if is configuring.
        val state = Minevel.InitializationState.Configuring
        // A call made while a configuration is already running is dropped rather than queued.
        if (state == initState.value) {
            MinevelLogger.Loggers.d("configure but is configuring")
            return
        }
        updateInitState(state, null)

        // Set app id as soon as possible.
        MinevelUtil.getManifestMetadata("com.minevel.app_id", overrides, null)?.also { appId ->
            SdkUtil.setStringPreference("appId", appId, application)
        }

        // Launch a coroutine to do the configuration progress.
        MinevelUtil.cancelRunOnMainThread(retryTask)
        // Cancelling the scheduled retry and any earlier job first means only the newest
        // configuration runs.
        configJob?.cancel()
        // Runs on Dispatchers.Main, so configureSuspend and the component swaps happen on the main
        // thread while the fetch suspends without blocking it.
        configJob = CoroutineScope(Dispatchers.Main).launch {
            // HashMap copies the map, so later changes to the caller's map do not affect this run
            // or a retry.
            instance.metaOverrides = overrides?.let { HashMap(it) }
            configureSuspend(application)
            configJob = null
        }
    }

    /**
     * WebView methods must be called on the main thread, so the bridge setup is posted there.
     */
    fun enableWebView(webView: WebView) {
        MinevelUtil.runOnMainThread { enableWebViewBridge(webView) }
    }

    /**
     * At most one of the two casts matches, so whichever object aiqua holds at that moment
     * receives the call.
     */
    fun setInAppCampaignVisible(visible: Boolean) {
        (aiqua as? PendingAiquaSdk)?.setInAppCampaignVisible(visible)
        (aiqua as? AiquaSdk)?.setInAppCampaignVisible(visible)
    }

    fun handleDeepLink(uri: Uri) {
        (aiqua as? PendingAiquaSdk)?.handleUriOpened(uri)
        (aiqua as? AiquaSdk)?.handleUriOpened(uri)
    }

    /**
     * Before createPush this goes to EmptyPushImpl, whose listener transferListener later moves to
     * the adapter.
     */
    fun setNotificationListener(listener: NotificationListener) {
        instance.push.setNotificationListener(listener)
    }

    @Synchronized
    fun createPush(context: Context) {
         // Only the first call replaces the empty push object; later calls find an
         // AiquaPushAdapter and do nothing.
         if (instance.push is EmptyPushImpl) {
             MinevelLogger.Loggers.d("Create Minevel Push")
             var adapter = AiquaPushAdapter(context)
             (instance.push as EmptyPushImpl).transferListener(adapter)
             instance.push = adapter
         }
    }

    private suspend fun configureSuspend(application: Application) {
        // A null result ends configuration in Error with ApplicationNotExist, and no retry is
        // scheduled.
        val appInfo = MinevelUtil.getApplicationInfoWithMeta(application)
        if (appInfo == null) {
            MinevelLogger.Loggers.d("configure failed: %s, %s", application, metaOverrides)
            updateInitState(Minevel.InitializationState.Error, MinevelError.ApplicationNotExist)
            return
        }

        // Update flags.
        val useMinevelFcmKey = MinevelUtil
            .getManifestMetadata("com.minevel.use_minevel_fcm_key", metaOverrides, appInfo)
            .let { data -> data != null && data.toBoolean() }

        // Update flavor and remote config endpoint.
        flavor = MinevelUtil
            .getManifestMetadata("com.minevel.internal.flavor", metaOverrides, appInfo)
            ?: "production"
        remoteConfigEndpoint = MinevelUtil
            .getManifestMetadata("com.minevel.internal.remoteconfig.endpoint", metaOverrides, appInfo)

        PushServiceManager.prepare(
            PushConfig.Builder().apply {
                // The flag is true only when the metadata value is "true", ignoring case, as
                // String.toBoolean reads it; a missing key or any other text gives false.
                withUseMinevelFcmKey(useMinevelFcmKey)
            }.build()
        )
        // Check app id
        val appId = MinevelUtil
            .getManifestMetadata("com.minevel.app_id", metaOverrides, appInfo)
        // A missing app id also ends in Error without scheduling a retry; only a failed fetch is
        // retried.
        if (appId == null) {
            MinevelLogger.Loggers.d(
                "configure but no app id: %s, %s, %s",
                flavor, application, metaOverrides
            )
            updateInitState(Minevel.InitializationState.Error, MinevelError.AppIdNotSet)
            return
        }
        // Log config result.
        MinevelLogger.Loggers.d(
            "configure: %s, %s, %b, %s, %s, %s",
            flavor, appId, useMinevelFcmKey, remoteConfigEndpoint, application, metaOverrides
        )

        // Set app id.
        SdkUtil.setStringPreference("appId", appId, application)

        // Fetch remote config.
        val foreground =
            ApplicationStateDetector.State.FOREGROUND == ApplicationStateDetector.getInstance().state
        // Suspends until the fetch reports back, unless a fetch is already running (see
        // fetchRemoteConfig).
        val fetched = fetchRemoteConfig(application, appId, foreground)

        // Apply remote config.
        if (fetched) {
            // Order matters: pending sessions are synced first, then each component is built from
            // the fetched config, and Ready is published only after all of them are in place.
            SessionTracker.syncPending(application)
            configureAiqua(application, appInfo, metaOverrides)
            configureAiDealInstance(application)
            configureRmn(application)
            updateInitState(Minevel.InitializationState.Ready, null)
        } else {
            // Retry run later.
            updateInitState(Minevel.InitializationState.Error, MinevelError.FetchRemoteConfigFailed)
            // The pending retry is cancelled before scheduling, so repeated failures leave one
            // retry queued, not several.
            MinevelUtil.cancelRunOnMainThread(retryTask)
            MinevelUtil.runOnMainThread(retryDelayMillis, retryTask)
        }
    }

    /**
     * Fetch remote config.
     *
     * @return true if fetched, otherwise false.
     */
    private suspend fun fetchRemoteConfig(
        application: Application,
        appId: String,
        foreground: Boolean,
    ): Boolean {
        // When isFetching is true, fetchAsync is called without callbacks and true is returned at
        // once, so configuration goes on to Ready with whatever config is already stored.
        return if (remoteConfig.isFetching(application)) {
            MinevelLogger.Loggers.d("fetch remote config (async): %s, %b", appId, foreground)

            remoteConfig.fetchAsync(
                application,
                appId,
                foreground,
                null,
                null
            )

            // Fetched in the background; continue without waiting.
            true
        } else {
            MinevelLogger.Loggers.d("fetch remote config: %s, %b", appId, foreground)

            // Turns the callbacks into a suspend result: success resumes with true and failure
            // with false. If neither callback fires, the coroutine stays suspended and initState
            // stays Configuring; resuming twice would throw IllegalStateException.
            suspendCoroutine { continuation ->
                remoteConfig.fetchAsync(
                    application,
                    appId,
                    foreground,
                    {
                        MinevelLogger.Loggers.d("remote config fetched")

                        continuation.resume(true)
                    },
                    {
                        MinevelLogger.Loggers.d(it, "fetch remote config failed")

                        continuation.resume(false)
                    }
                )
            }
        }
    }

    private fun configureAiqua(
        application: Application,
        appInfo: ApplicationInfo,
        overrides: Map<String, String>?
    ) {
        val appId = MinevelUtil
            .getManifestMetadata("com.minevel.app_id", overrides, appInfo)
        // configureSuspend rejects only a null app id, so an empty one still reaches Ready while
        // aiqua stays PendingAiquaSdk.
        if (appId.isNullOrEmpty()) {
            MinevelLogger.Loggers.d("configure AIQUA but no app id")
            return
        }

        val useMinevelFcmKey = MinevelUtil
            .getManifestMetadata("com.minevel.use_minevel_fcm_key", overrides, appInfo)
            .let { data -> data != null && data.toBoolean() }
        // This placeholder sender id stays in use when the Minevel FCM key is requested, or when
        // Firebase lookup throws, for example because FirebaseApp is not initialized.
        var senderId: String? = "YOUR_GCM_SENDER_ID"
        // The sender id is read from the default FirebaseApp's options only when the Minevel FCM
        // key is not requested.
        if (!useMinevelFcmKey) {
            try {
                senderId = FirebaseApp.getInstance().options.gcmSenderId
            } catch (t: Throwable) {
                MinevelLogger.Loggers.d(t, "get gcm sender id failed (fallback)")
            }
        }
        MinevelLogger.Loggers.d("configure AIQUA: appId=%s, senderId=%s", appId, senderId)

        // QuantumCoordinator must be initialized with the app id before getInstance is used to
        // build the AiquaSdk.
        QuantumCoordinator.initializeForApplication(application, appId, senderId)
        val qc = QuantumCoordinator.getInstance(application)
        // On a later configure aiqua is already an AiquaSdk, so restore is skipped and a new
        // AiquaSdk simply replaces it.
        val aiquaSdk = AiquaSdk(qc)
        (aiqua as? PendingAiquaSdk)?.restore(aiquaSdk)
        aiqua = aiquaSdk
    }

    private fun configureAiDealInstance(application: Application) {
        val pref = PreferenceStore(application)
        val config = pref.aidealConfig
        val apiKey = config?.apiKey
        val socketHost = config?.socketHost
        val apiHost = config?.apiHost
        // The cast relies on aiDeal always holding a DeferredAiDeal, which holds here because it
        // is never reassigned.
        val aiDealSdk = aiDeal as DeferredAiDeal
        // A missing or empty key or host destroys any running AiDeal. Otherwise the three cases
        // below are: configure from scratch, keep as is, or destroy and reconfigure. For example,
        // an apiHost that changes while apiKey and socketHost stay the same takes the update
        // branch.
        if (apiKey.isNullOrEmpty() || socketHost.isNullOrEmpty() || apiHost.isNullOrEmpty()) {
            MinevelLogger.Loggers.d("configure AiDeal but invalid configuration")
            aiDealSdk.destroy()
        } else when {
            aiDealSdk.apiKey == null &&
            aiDealSdk.socketHost == null &&
            aiDealSdk.apiHost == null -> {
                MinevelLogger.Loggers.d("configure AiDeal")
                aiDealSdk.configure(application, apiKey, socketHost, apiHost)
            }
            aiDealSdk.apiKey == apiKey &&
            aiDealSdk.socketHost == socketHost &&
            aiDealSdk.apiHost == apiHost -> {
                // Already configured with the same values.
            }
            else -> {
                MinevelLogger.Loggers.d("configure AiDeal (update)")
                aiDealSdk.destroy()
                aiDealSdk.configure(application, apiKey, socketHost, apiHost)
            }
        }
    }

    private fun configureRmn(application: Application) {
        val rmnConfig = PreferenceStore(application).rmnConfig
        // A missing config or id counts as 0, which turns RMN off. For example, id 5 to 7 clears
        // the old cache and creates a new manager, and 5 to 0 clears it and falls back to NoOpRmn.
        val marketPlaceId = rmnConfig?.getMarketPlaceId() ?: 0
        if (marketPlaceId == 0) {
            if (rmn !is NoOpRmn) {
                MinevelLogger.Loggers.d("remove RMN sdk: %s", marketPlaceId)
                (rmn as? RmnAdsManager)?.clearAdCache()
                rmn = NoOpRmn()
            }
        } else if (marketPlaceId != (rmn as? RmnAdsManager)?.marketplaceId) {
            MinevelLogger.Loggers.d("configure RMN: marketPlaceId=%s", marketPlaceId)
            (rmn as? RmnAdsManager)?.clearAdCache()
            rmn = RmnAdsManager(application, marketPlaceId)
        }
    }

    private fun enableWebViewBridge(webView: WebView) {
        MinevelLogger.Loggers.d("enable WebView bridge: %s", webView)

        // Both bridges are enabled through static calls, whether or not the components have been
        // configured yet.
        AiquaSdk.enableWebViewBridge(webView)
        RmnAdsManager.enableWebViewBridge(webView)
    }

    private fun updateInitState(value: Minevel.InitializationState, error: MinevelError?) {
        MinevelUtil.runOnMainThread {
            // The update is posted to the main thread and published only when the state or the
            // error changed. lastError is set before value, so observers of initState read the
            // matching error; for example, a second Error with FetchRemoteConfigFailed is skipped.
            if (value != initState.value ||
                Minevel.InitializationState.lastError != error) {
                MinevelLogger.Loggers.d(
                    "initialization state: %s -> %s, %s",
                    initState.value, value, error
                )

                Minevel.InitializationState.lastError = error
                initState.value = value
            }
        }
    }

    // Callbacks
    private val stateListener = object : ApplicationStateDetector.Listener {
        // The start, resume and create callbacks all hand the activity to QuantumCoordinator for
        // intent handling.
        override fun onActivityStarted(activity: Activity) {
            QuantumCoordinator.getInstance(application).handleActivityIntent(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            QuantumCoordinator.getInstance(application).handleActivityIntent(activity)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            QuantumCoordinator.getInstance(application).handleActivityIntent(activity)
        }

        override fun onStateChanged(oldState: ApplicationStateDetector.State, newState: ApplicationStateDetector.State) {
            // Ignore if invalid application.
            val application = getApplicationChecked() ?: return

            // Ignore if state not change.
            if (oldState == newState) {
                return
            }

            // Retry first if initialization error.
            if (Minevel.InitializationState.Error == initState.value &&
                MinevelError.FetchRemoteConfigFailed == Minevel.InitializationState.lastError) {
                MinevelUtil.cancelRunOnMainThread(retryTask)
                MinevelUtil.runOnMainThread(retryTask)
            }

            // Session tracking is told about every real state transition, after any retry has been
            // queued.
            if (ApplicationStateDetector.State.FOREGROUND == newState) {
                SessionTracker.notifyForeground(application)
            } else {
                SessionTracker.notifyBackground()
            }
        }
    }

    /**
     * Kept as one Runnable object, so cancelRunOnMainThread can find and remove it. It reruns
     * configure with the overrides stored by the last call.
     */
    private val retryTask = Runnable {
        MinevelLogger.Loggers.d("retry configuring")
        configure(metaOverrides)
    }
}
