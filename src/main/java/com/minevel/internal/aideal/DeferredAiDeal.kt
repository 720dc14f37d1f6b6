/*
 * Buffers page, web view, action and data-collection calls made before the SDK is configured, and
 * forwards them to an AiDealManager once configure has created one. Each public call runs through
 * MinevelUtil.runOnMainThread and branches on delegate: while it is null the arguments go into the
 * pending collections, otherwise straight to the manager. configure sets delegate first, then
 * calls the same public methods for each cached entry so they take the forwarding branch, and
 * clears the caches. After destroy, delegate is null again and calls are cached until the next
 * configure.
 */
package com.minevel.internal.aideal

import android.app.Activity
import android.app.Application
import android.view.View
import android.webkit.WebView
import androidx.collection.ArrayMap
import androidx.collection.ArraySet
import androidx.fragment.app.Fragment
import com.minevel.common.MinevelLogger
import com.minevel.common.MinevelUtil
import com.minevel.internal.common.ComponentLifecycle
import com.minevel.sdk.Minevel
import com.minevel.sdk.aideal.Action
import com.minevel.sdk.aideal.AiDeal
import com.minevel.sdk.aideal.Attributes

internal class DeferredAiDeal : AiDeal {
    /**
     * onStop asks the manager to clear its cache; before configure or after destroy, delegate is
     * null and it does nothing.
     */
    val callback: ComponentLifecycle = object : ComponentLifecycle {
        override fun onStart() {}

        override fun onStop() {
            delegate?.clearCache()
        }
    }

    /**
     * These three are written only by configure and keep their values after destroy.
     */
    var apiKey: String? = null
        private set
    var apiHost: String? = null
        private set
    var socketHost: String? = null
        private set
    /**
     * Null means no choice was made before configure; the last call wins, configure hands it to
     * init and then resets it to null.
     */
    private var dataCollection: Boolean? = null
    /**
     * A set, so registering the same WebView twice before configure replays it once.
     */
    private val pendingWebViews = ArraySet<WebView>()
    /**
     * Keyed by page, so a second startLogging before configure replaces the earlier pair, and
     * stopLogging deletes it so it is never replayed; first is the scrollable view or null, second
     * always holds the non-null attributes.
     */
    private val pendingActivityViews = ArrayMap<Activity, Pair<View?, Attributes?>>()
    /**
     * Same rules as pendingActivityViews, for androidx fragments.
     */
    private val pendingFragmentViews = ArrayMap<Fragment, Pair<View?, Attributes?>>()
    /**
     * Same rules, for platform fragments.
     */
    private val pendingNativeFragmentViews = ArrayMap<android.app.Fragment, Pair<View?, Attributes?>>()
    /**
     * A list, so cached actions replay in call order, duplicates included.
     */
    private val pendingActions = ArrayList<Action>()
    private var delegate: AiDealManager? = null

    /**
     * Example: before configure this stores Pair(null, attributes) under the activity; configure
     * sees the null first and calls this overload again, which now forwards TrackTarget(activity),
     * null and the attributes to startPageLogging.
     */
    override fun startLogging(activity: Activity, attributes: Attributes) = MinevelUtil.runOnMainThread {
        if (delegate == null) {
            MinevelLogger.Loggers.d("start logging (cache): %s, %s", activity, attributes)
            pendingActivityViews[activity] = Pair(null, attributes)
        } else {
            MinevelLogger.Loggers.d("start logging: %s, %s", activity, attributes)
            delegate?.startPageLogging(TrackTarget(activity), null, attributes)
        }
    }

    /**
     * The stored view is non-null, so replay picks this three-argument overload.
     */
    override fun startLogging(activity: Activity, scrollableView: View, attributes: Attributes) = MinevelUtil.runOnMainThread {
        if (delegate == null) {
            MinevelLogger.Loggers.d("start logging (cache): %s, %s, %s", activity, scrollableView, attributes)
            pendingActivityViews[activity] = Pair(scrollableView, attributes)
        } else {
            MinevelLogger.Loggers.d("start logging: %s, %s, %s", activity, scrollableView, attributes)
            delegate?.startPageLogging(TrackTarget(activity), scrollableView, attributes)
        }
    }

    override fun startLogging(fragment: Fragment, attributes: Attributes) = MinevelUtil.runOnMainThread {
        if (delegate == null) {
            MinevelLogger.Loggers.d("start logging (cache): %s, %s", fragment, attributes)
            pendingFragmentViews[fragment] = Pair(null, attributes)
        } else {
            MinevelLogger.Loggers.d("start logging: %s, %s", fragment, attributes)
            delegate?.startPageLogging(TrackTarget(fragment), null, attributes)
        }
    }

    override fun startLogging(fragment: Fragment, scrollableView: View, attributes: Attributes) = MinevelUtil.runOnMainThread {
        if (delegate == null) {
            MinevelLogger.Loggers.d("start logging (cache): %s, %s, %s", fragment, scrollableView, attributes)
            pendingFragmentViews[fragment] = Pair(scrollableView, attributes)
        } else {
            MinevelLogger.Loggers.d("start logging: %s, %s, %s", fragment, scrollableView, attributes)
            delegate?.startPageLogging(TrackTarget(fragment), scrollableView, attributes)
        }
    }

    override fun startLogging(fragment: android.app.Fragment, attributes: Attributes) = MinevelUtil.runOnMainThread {
        if (delegate == null) {
            MinevelLogger.Loggers.d("start logging (cache): %s, %s", fragment, attributes)
            pendingNativeFragmentViews[fragment] = Pair(null, attributes)
        } else {
            MinevelLogger.Loggers.d("start logging: %s, %s", fragment, attributes)
            delegate?.startPageLogging(TrackTarget(fragment), null, attributes)
        }
    }

    override fun startLogging(fragment: android.app.Fragment, scrollableView: View, attributes: Attributes) = MinevelUtil.runOnMainThread {
        if (delegate == null) {
            MinevelLogger.Loggers.d("start logging (cache): %s, %s, %s", fragment, scrollableView, attributes)
            pendingNativeFragmentViews[fragment] = Pair(scrollableView, attributes)
        } else {
            MinevelLogger.Loggers.d("start logging: %s, %s, %s", fragment, scrollableView, attributes)
            delegate?.startPageLogging(TrackTarget(fragment), scrollableView, attributes)
        }
    }

    override fun startLogging(webView: WebView) = MinevelUtil.runOnMainThread {
        if (delegate == null) {
            MinevelLogger.Loggers.d("start logging (cache): %s", webView)
            pendingWebViews.add(webView)
        } else {
            MinevelLogger.Loggers.d("start logging: %s", webView)
            // The bridge is enabled only on this forwarding path; a cached WebView gets it when
            // configure replays it through here.
            Minevel.enableWebSdkBridge(webView)
            delegate?.startLogging(TrackTarget(webView), webView)
        }
    }

    /**
     * Before configure this only drops the cached entry, so a page started and stopped before
     * configure reaches the manager through neither call.
     */
    override fun stopLogging(activity: Activity) = MinevelUtil.runOnMainThread {
        if (delegate == null) {
            MinevelLogger.Loggers.d("stop logging (cache): %s", activity)
            pendingActivityViews.remove(activity)
        } else {
            MinevelLogger.Loggers.d("stop logging: %s", activity)
            delegate?.stopLogging(TrackTarget(activity))
        }
    }

    override fun stopLogging(fragment: Fragment) = MinevelUtil.runOnMainThread {
        if (delegate == null) {
            MinevelLogger.Loggers.d("stop logging (cache): %s", fragment)
            pendingFragmentViews.remove(fragment)
        } else {
            MinevelLogger.Loggers.d("stop logging: %s", fragment)
            delegate?.stopLogging(TrackTarget(fragment))
        }
    }

    override fun stopLogging(fragment: android.app.Fragment) = MinevelUtil.runOnMainThread {
        if (delegate == null) {
            MinevelLogger.Loggers.d("stop logging (cache): %s", fragment)
            pendingNativeFragmentViews.remove(fragment)
        } else {
            MinevelLogger.Loggers.d("stop logging: %s", fragment)
            delegate?.stopLogging(TrackTarget(fragment))
        }
    }

    override fun stopLogging(webView: WebView) = MinevelUtil.runOnMainThread {
        if (delegate == null) {
            MinevelLogger.Loggers.d("stop logging (cache)")
            pendingWebViews.remove(webView)
        } else {
            MinevelLogger.Loggers.d("stop logging")
            delegate?.stopLogging(TrackTarget(webView))
        }
    }

    override fun logAction(action: Action) = MinevelUtil.runOnMainThread {
        if (delegate == null) {
            MinevelLogger.Loggers.d("log action (cache): %s", action)
            pendingActions.add(action)
        } else {
            MinevelLogger.Loggers.d("log action: %s", action)
            delegate?.logAction(action)
        }
    }

    // Creates the manager, then replays every call cached before configuration.
    fun configure(application: Application, apikey: String, socketHost: String, apiHost: String) = MinevelUtil.runOnMainThread {
        MinevelLogger.Loggers.d("configure: %s, %s, %s", socketHost, apiHost, dataCollection)
        this.apiKey = apikey
        this.socketHost = socketHost
        this.apiHost = apiHost
        // delegate must be set before the replay loops; otherwise each replayed call would take
        // the caching branch and write into the collection being iterated.
        this.delegate = AiDealManager()
        delegate?.init(application, apikey, apiHost, socketHost, dataCollection)
        dataCollection = null
        // Replay order is web views, activities, androidx fragments, platform fragments, then
        // actions; inside each ArrayMap or ArraySet the order is not necessarily call order.
        for (webView in pendingWebViews) {
            startLogging(webView)
        }
        pendingWebViews.clear()
        for ((activity, view) in pendingActivityViews) {
            // A null first means the page was started without a scrollable view.
            if (view.first == null) {
                startLogging(activity, view.second!!)
            } else {
                startLogging(activity, view.first!!, view.second!!)
            }
        }
        pendingActivityViews.clear()
        for ((fragment, view) in pendingFragmentViews) {
            if (view.first == null) {
                startLogging(fragment, view.second!!)
            } else {
                startLogging(fragment, view.first!!, view.second!!)
            }
        }
        pendingFragmentViews.clear()
        for ((fragment, view) in pendingNativeFragmentViews) {
            if (view.first == null) {
                startLogging(fragment, view.second!!)
            } else {
                startLogging(fragment, view.first!!, view.second!!)
            }
        }
        pendingNativeFragmentViews.clear()
        for (action in pendingActions) {
            logAction(action)
        }
        pendingActions.clear()
    }

    /**
     * Destroys the manager only if one exists; delegate then becomes null, so later calls are
     * cached until configure runs again.
     */
    fun destroy() {
        if (delegate != null) {
            MinevelLogger.Loggers.d("destroy")
            delegate?.destroy()
        }
        delegate = null
    }

    /**
     * Before configure or after destroy nothing happens, and the level is not cached.
     */
    fun setLogLevel(logLevel: Int) {
        delegate?.refreshSession(logLevel)
    }

    /**
     * Before configure the value waits in dataCollection for init; afterwards it goes to the
     * manager directly.
     */
    override fun setDataCollection(enabled: Boolean) = MinevelUtil.runOnMainThread {
        if (delegate == null) {
            MinevelLogger.Loggers.d("set data collection (cache): %b", enabled)
            dataCollection = enabled
        } else {
            MinevelLogger.Loggers.d("set data collection: %b", enabled)
            delegate?.setDataCollection(enabled)
        }
    }
}
