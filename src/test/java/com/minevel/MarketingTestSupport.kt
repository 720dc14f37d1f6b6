/*
 * Restarts the marketing SDK inside one Robolectric process so each test meets it as a newly
 * launched app would. start fixes the order: forgetProcessState lets the previous test's SDK
 * threads drain, then replaces or clears its singletons by reflection; only after that is the
 * shared server reset and configured and the SDK started. The reflective helpers address private
 * fields by exact name, so a renamed SDK field fails here with NoSuchFieldException.
 */
package com.minevel

import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.HandlerThread
import android.os.Looper
import com.google.firebase.FirebaseApp
import com.minevel.aiqua.sdk.InAppManager
import com.minevel.aiqua.sdk.PushBooster
import com.minevel.aiqua.sdk.QuantumCoordinator
import com.minevel.aiqua.sdk.RollbarReporter
import com.minevel.aiqua.sdk.SessionTracker
import com.minevel.aiqua.sdk.remoteconfig.RemoteConfig
import com.minevel.aiqua.sdk.remoteconfig.RemoteConfigFetcher
import com.minevel.common.ApplicationStateDetector
import com.minevel.internal.MinevelManager
import com.minevel.internal.RemoteConfigManager
import com.minevel.internal.aideal.DeferredAiDeal
import com.minevel.internal.aiqua.PendingAiquaSdk
import com.minevel.internal.location.GeofenceManager
import com.minevel.internal.push.EmptyPushImpl
import com.minevel.internal.rmn.NoOpRmn
import com.minevel.internal.rmn.RmnAdsManager
import com.minevel.sdk.Minevel
import com.minevel.sdk.MinevelContentProvider
import com.syleza.sdk.AiqInbox
import com.syleza.sdk.QG
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.ThreadPoolExecutor
import kotlinx.coroutines.Job
import marketing.MarketingServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowPausedMessageQueue

/**
 * Runs the marketing SDK against its stand-in servers: the SDK's remote-config endpoint (a manifest
 * meta-data setting) points at the loopback server, the SDK starts as in the app's process (its
 * content provider, then `QG.initializeSdk` as the app's application class calls it).
 */
object MarketingTestSupport {

    /**
     * Passed to QG.initializeSdk at each start; RecommendationTest also uses APP_ID to pick the
     * config the server serves.
     */
    const val APP_ID = "YOUR_QG_APP_ID"
    const val SENDER_ID = "YOUR_QG_SENDER_ID"
    const val ENDPOINT_KEY = "com.minevel.internal.remoteconfig.endpoint"

    /**
     * Starts (or resets) the stand-in, lets [configure] shape its state (e.g. the remote config it
     * serves), points the SDK's settings at it and starts the SDK as the app does, in a process
     * without the previous test's SDK singletons ([keepFirebase]: keep the FirebaseApps that exist).
     */
    fun start(app: Application, keepFirebase: Boolean = false, configure: (MarketingServer) -> Unit = {}): MarketingServer {
        // Runs before the server reset so no late request or callback from the previous test's SDK
        // reaches the freshly reset server or the new SDK.
        forgetProcessState(keepFirebase)
        val server = MarketingServer.get()
        // MarketingServer.get() hands every test the same server; configure runs after reset so
        // its changes survive, and before the SDK starts so the first config fetch already sees
        // them.
        server.reset()
        configure(server)
        pointAt(app, server.baseUrl() + MarketingServer.REMOTE_CONFIG)
        // Crash reports made before the remote config names the intake go to the reporter's default host.
        RollbarReporter.DEFAULT_ENDPOINT = server.baseUrl() + MarketingServer.ROLLBAR
        Robolectric.setupContentProvider(MinevelContentProvider::class.java, "${app.packageName}.minevel.initprovider")
        QG.initializeSdk(app, APP_ID, SENDER_ID)
        return server
    }

    /** Sets the SDK's remote-config endpoint meta-data, as the manifest would carry it. */
    fun pointAt(app: Application, endpoint: String) {
        // Writes into the shadow package manager's own mutable package info for this package; the
        // !! throws if it carries no ApplicationInfo.
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        // A package without meta-data gets a new Bundle attached first, so the put below always
        // has a bundle to write to.
        val metaData = info.metaData ?: Bundle().also { info.metaData = it }
        metaData.putString(ENDPOINT_KEY, endpoint)
        app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
    }

    /** Runs the main looper until [done] holds; fails after [seconds]. */
    fun idleUntil(seconds: Long = 30, done: () -> Boolean) {
        // Deadline on the nanosecond clock: the default 30 s gives now plus 30,000,000,000 ns.
        val deadline = System.nanoTime() + seconds * 1_000_000_000
        while (true) {
            // Idling comes before the check, so done is tested at least once; idleUntil { true }
            // therefore runs the main looper's due work exactly once and returns.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // The deadline is checked after done, so a condition met on the last pass still
            // passes; fail throws AssertionError, which ends the loop.
            if (System.nanoTime() > deadline) fail("condition not reached in $seconds s")
            Thread.sleep(5)
        }
    }

    /** Drops the SDK's process singletons that keep the previous test's application. */
    fun forgetProcessState(keepFirebase: Boolean = false) {
        // Runs first so the previous SDK's threads have finished before the fields they use are
        // replaced below.
        settlePreviousSdk()
        val manager = MinevelManager.instance
        // The config fetch counter and the last fetched config: a new process has neither (a fetch of
        // the previous test still going would make this start skip its own).
        val config = getField(manager, "remoteConfig")!!
        // The new manager is built with the old one's onFetched and onError callbacks, so
        // reactions to a fetch stay wired; the casts are unchecked because function types lose
        // their type parameters at run time.
        @Suppress("UNCHECKED_CAST")
        setField(manager, "remoteConfig", RemoteConfigManager(
            getField(config, "onFetched") as (RemoteConfig?) -> Unit, getField(config, "onError") as (Throwable?) -> Unit))
        setField(manager, "application", null)
        setField(manager, "push", EmptyPushImpl())
        setField(manager, "aiqua", PendingAiquaSdk())
        // Back to None so PushTestSupport.start waits for Ready again; left at Ready, that wait
        // would return before the new start had finished.
        manager.initState.value = Minevel.InitializationState.None
        (manager.rmn as? RmnAdsManager)?.clearAdCache() // the ads client keeps the previous application
        setField(manager, "rmn", NoOpRmn())
        (manager.aiDeal as? DeferredAiDeal)?.destroy() // the behaviour client keeps the previous application and socket
        setField(manager, "aiDeal", DeferredAiDeal())
        // With these statics null, the coordinator lookups in settlePreviousSdk and
        // RecommendationTest find none until the next start creates one.
        setStatic(QuantumCoordinator::class.java, "instance", null)
        setStatic(QuantumCoordinator::class.java, "repository", null)
        setStatic(QG::class.java, "qg", null)
        val detector = ApplicationStateDetector.getInstance()
        (getField(detector, "listeners") as MutableList<*>).clear()
        setField(detector, "latestActivity", null)
        (getStatic(InAppManager::class.java, "pausedActivities") as MutableSet<*>).clear()
        // The in-app web views kept across campaigns (HTML, creative studio) belong to the previous test's app.
        setStatic(Class.forName("com.minevel.aiqua.sdk.inapp.ui.CustomInAppLayout"), "cachedWebView", null)
        setStatic(Class.forName("com.minevel.aiqua.sdk.inapp.ui.InAppWebContainer"), "sharedWebView", null)
        AiqInbox.clearAiqInbox()
        setStatic(AiqInbox::class.java, "preferenceRepository", null)
        // GeofenceManager is a Kotlin object, so passing it as the target reaches the singleton's
        // own field.
        setField(GeofenceManager, "client", null)
        PushBooster.pushBoosterEnabled = false
        setStatic(PushBooster::class.java, "intervalMinutes", 0L)
        setStatic(PushBooster::class.java, "campaignLimit", 1)
        // (The app's start keeps the FirebaseApp its application just created; it drops the last test's before.)
        if (!keepFirebase) FirebaseApp.getApps(RuntimeEnvironment.getApplication()).forEach { it.delete() }
        // The recorded job work is a static list that outlives each test; left full,
        // PushTestSupport.runSystem would run the previous test's work.
        PushTestSupport.RecordingJobScheduler.work.clear()
        // JobIntentService keeps each service's enqueuer, with the job scheduler of the app that first enqueued work
        // (an app started by another runner has no recording scheduler).
        (getStatic(androidx.core.app.JobIntentService::class.java, "sClassWorkEnqueuer") as MutableMap<*, *>).clear()
        // The session tracker's time of the last background: a test starts with no session going.
        setStatic(SessionTracker::class.java, "lastBackgroundTime", 0L)
        RemoteConfigFetcher.BACKOFF_BASE = 3.0
        // Each start puts a CrashReporter over the default uncaught-exception handler: unwind them.
        var handler = Thread.getDefaultUncaughtExceptionHandler()
        // Follows each CrashReporter's defaultHandler to the handler it wraps: after three starts
        // three reporters are stacked, and the loop stops at the first other handler, or at null.
        while (handler != null && handler.javaClass.name == "com.minevel.aiqua.sdk.CrashReporter") {
            handler = getField(handler, "defaultHandler") as Thread.UncaughtExceptionHandler?
        }
        Thread.setDefaultUncaughtExceptionHandler(handler)
    }

    /**
     * Lets the previous test's SDK instance finish the work its threads have in hand, so none of it
     * (a late upload, session post, inbox load, config callback) lands in this test: its start
     * coroutine is cancelled and its data collector's periodic flush stopped, then the main looper
     * (where its threads hand results, and where a token request waits for its listener), its
     * executors, worker loopers, request thread and the IO dispatcher are run until all are idle.
     * Its executors are then shut down and what is left delayed on the main looper is dropped, as
     * the runner drops it when a test ends.
     */
    private fun settlePreviousSdk() {
        (getField(MinevelManager.instance, "configJob") as Job?)?.cancel()
        val coordinator = getStatic(QuantumCoordinator::class.java, "instance") as QuantumCoordinator?
        val executors = listOfNotNull(coordinator?.let { getField(it, "executor") },
            coordinator?.let { getField(getField(it, "dataCollector")!!, "executor") }).map { it as ThreadPoolExecutor }
        // Only an RmnAdsManager has an ad-tracker executor; otherwise adEvents is null and the
        // drain skips it.
        val adEvents = (MinevelManager.instance.rmn as? RmnAdsManager)?.let { getField(it.adTracker, "executor") } as ExecutorService?
        val requests = MinevelManager.instance.getRestClient()
        val requestThread = getField(requests, "thread") as Thread
        // Worker loopers of the session tracker and the inbox; a thread never created, or one
        // without a looper yet, is skipped.
        val loopers = listOf(getStatic(SessionTracker::class.java, "workerThread"), getStatic(AiqInbox::class.java, "handlerThread"))
            .mapNotNull { (it as HandlerThread?)?.looper }
        val deadline = System.nanoTime() + 10_000_000_000
        var quietPasses = 0
        while (quietPasses < 2) { // twice in a row: one may hand work to another
            // The field is read afresh on every pass, so a task the collector scheduled after an
            // earlier cancel is cancelled too; cancel(false) lets a flush already running finish.
            coordinator?.let { (getField(getField(it, "dataCollector")!!, "scheduledTask") as Future<*>?)?.cancel(false) }
            shadowOf(Looper.getMainLooper()).idle()
            loopers.forEach { shadowOf(it).idle() }
            // runCatching ignores a timeout or a rejected submit, as when that executor has
            // already been shut down.
            adEvents?.let { runCatching { it.submit {}.get(10, TimeUnit.SECONDS) } } // its single thread runs what was queued first
            // An executor is busy while a thread is active or a queued task is not a cancelled
            // Future, so the cancelled flush left in its queue does not hold up the drain. The
            // request thread counts as idle only with an empty queue, in WAITING, inside take;
            // dispatcher workers, found by name prefix, are busy when RUNNABLE or BLOCKED.
            val busy = listOfNotNull(
                "executor".takeIf { executors.any { it.activeCount > 0 || it.queue.any { task -> (task as? Future<*>)?.isCancelled != true } } },
                "request thread".takeIf {
                    (getField(requests, "queue") as BlockingQueue<*>).isNotEmpty() || requestThread.state != Thread.State.WAITING ||
                        requestThread.stackTrace.none { it.methodName == "take" }
                },
                "IO dispatcher".takeIf {
                    Thread.getAllStackTraces().keys.any {
                        it.name.startsWith("DefaultDispatcher-worker") && (it.state == Thread.State.RUNNABLE || it.state == Thread.State.BLOCKED)
                    }
                },
            )
            // Any busy pass resets the count, so the loop ends only after two quiet passes in a
            // row.
            quietPasses = if (busy.isEmpty()) quietPasses + 1 else 0
            // Failing needs both a busy pass and a passed deadline; a quiet pass after the
            // deadline still counts toward the two.
            if (busy.isNotEmpty() && System.nanoTime() > deadline) {
                fail("the previous test's SDK is still busy: $busy\n" + Thread.getAllStackTraces().filterKeys { it.state != Thread.State.WAITING }
                    .map { (thread, stack) -> "${thread.name} ${thread.state}\n  ${stack.take(30).joinToString("\n  ")}" }.joinToString("\n"))
            }
            Thread.sleep(1)
        }
        (executors + listOfNotNull(adEvents)).forEach { it.shutdownNow() }
        Shadow.extract<ShadowPausedMessageQueue>(Looper.getMainLooper().queue).reset()
    }

    // --- reflection on the SDK's singletons ---

    private fun field(type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }

    /**
     * getDeclaredField looks only at the object's runtime class, so a field inherited from a
     * superclass, or a renamed one, throws NoSuchFieldException.
     */
    fun getField(target: Any, name: String): Any? = field(target.javaClass, name).get(target)

    fun setField(target: Any, name: String, value: Any?) = field(target.javaClass, name).set(target, value)

    fun getStatic(type: Class<*>, name: String): Any? = field(type, name).get(null)

    fun setStatic(type: Class<*>, name: String, value: Any?) = field(type, name).set(null, value)
}
