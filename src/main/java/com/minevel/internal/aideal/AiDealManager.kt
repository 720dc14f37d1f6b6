/*
 * Runs AiDeal tracking for one tracked page at a time. It records page attributes, logs screen
 * views, drives the behavior logger and window hooks, and runs the socket session that trades
 * session ids with the server. init must run first, because every lateinit collaborator is
 * assigned only in configure. Page start and stop calls set and clear target and the cached
 * current-page hash, and web bridge callbacks act only while their web view matches target. The
 * socket listener sends init data on connect and caches the returned uuid, usid and sid for later
 * connections.
 */
package com.minevel.internal.aideal

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.view.View
import android.view.Window
import android.webkit.WebView
import com.minevel.common.MinevelLogger.Loggers
import com.minevel.common.MinevelUtil
import com.minevel.common.ApplicationStateDetector
import com.minevel.internal.aideal.model.Cart
import com.minevel.internal.aideal.model.CartItem
import com.minevel.internal.aideal.model.InitData
import com.minevel.internal.aiqua.AiquaSdk
import com.minevel.sdk.Minevel
import com.minevel.sdk.aideal.Action
import com.minevel.sdk.aideal.Attributes
import com.minevel.sdk.aideal.PageType
import io.socket.client.Ack
import org.json.JSONArray
import org.json.JSONObject

internal class AiDealManager : WebBridge.Listener {

    private lateinit var webViewBridge: WebBridge
    private lateinit var aiDealCacheStorage: AiDealCacheStorage
    private lateinit var socket: SocketClient
    private lateinit var behaviorLogger: BehaviorLogger
    private lateinit var appStateListener: AppStateListener
    private lateinit var application: Application
    private var apiKey: String? = null
    private var apiHost: String? = null
    private var target: TrackTarget? = null
    private var pageTypes: ArrayList<PageType>? = null
    /**
     * Page attributes from the last startPageLogging; they are copied into a new InitData only
     * when no web-supplied initData is pending.
     */
    private var loggedIn: Boolean? = null
    private var itemPrice: Float? = null
    private var cartPrice: Float? = null
    /**
     * Set by onPageRequest and preferred by sendInitData over the fields above; cleared once
     * onInitialized handles a valid reply.
     */
    private var initData: InitData? = null
    /**
     * Answered with the server reply in onInitialized and then cleared, so each stored ack is
     * called at most once.
     */
    private var ackCallback: Ack? = null
    private var resetReceiver: SessionResetReceiver? = null
    private val clock = Clock()
    /**
     * True until configure applies the argument or the cached flag; while false, the logging entry
     * points return early.
     */
    private var dataCollectionEnabled = true

    /**
     * Synchronized with destroy, so setting up and tearing down the collaborators cannot
     * interleave on this instance.
     */
    @Synchronized
    fun init(
        application: Application,
        apikey: String,
        apiHost: String,
        socketHost: String,
        dataCollectionEnabled: Boolean?
    ) {
        val cacheStorage = AiDealCacheStorage(application)
        val socket = SocketClient(apikey, socketHost)
        val behaviorLogger = BehaviorLogger(clock, socket)
        val appStateListener = AppStateListener(socket, behaviorLogger)
        configure(
            cacheStorage,
            socket,
            behaviorLogger,
            appStateListener,
            WebBridge(this),
            application,
            apikey,
            apiHost,
            dataCollectionEnabled
        )
    }

    private fun configure(
        cacheStorage: AiDealCacheStorage,
        client: SocketClient,
        behaviorLogger: BehaviorLogger,
        handler: AppStateListener,
        bridge: WebBridge,
        app: Application,
        apiKey: String,
        apiHost: String,
        collect: Boolean?,
    ) {
        Loggers.d("configure: %s", apiKey)
        this.aiDealCacheStorage = cacheStorage
        this.socket = client
        this.behaviorLogger = behaviorLogger
        this.webViewBridge = bridge
        this.apiKey = apiKey
        this.apiHost = apiHost
        this.application = app
        // Registered with the process-wide detector here and removed again in destroy.
        ApplicationStateDetector.getInstance().addListener(handler)
        this.appStateListener = handler
        // An explicit argument is persisted through setDataCollection. Null falls back to the
        // cached flag, which is true when nothing was stored, and only forwards it to the state
        // listener without writing it.
        if (collect != null) {
            this.setDataCollection(collect)
        } else {
            this.dataCollectionEnabled = readDataCollectionFlag()
            handler.setDataCollectionEnabled(this.dataCollectionEnabled)
        }
        // The receiver is kept so destroy can unregister it. API 33 and later need an explicit
        // export flag when registering, and older levels use the two-argument call.
        val receiver = SessionResetReceiver()
        resetReceiver = receiver
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(receiver, IntentFilter("com.minevel.aideal.RESET_SESSION"), Context.RECEIVER_EXPORTED)
        } else {
            app.registerReceiver(receiver, IntentFilter("com.minevel.aideal.RESET_SESSION"))
        }
    }

    // true unless a value was explicitly stored
    private fun readDataCollectionFlag(): Boolean =
        aiDealCacheStorage.getBoolean("aprDataCollection") ?: true

    private fun sendInitData() {
        // Nothing is sent while no page is tracked.
        val target = target ?: return
        val uuid = aiDealCacheStorage.getString("aiDealUuid")
        val usid = aiDealCacheStorage.getString("aiDealUsid")
        // Reuse the prior sid only when this target is the page recorded as current.
        val pageHash = target.hashCode()
        // For example, if startLogging stored hash 123 and the same target is still tracked, the
        // cached sid is reused. After stopLogging stored -1, the hashes differ and null is sent
        // instead.
        val sid = if (pageHash == aiDealCacheStorage.getInt("aiDealCurrentPage")) {
            aiDealCacheStorage.getString("aiDealSid")
        } else {
            null
        }
        // A pending initData from the web page gets the cached ids written into it; otherwise a
        // new one is built from the native page attributes.
        val data = initData?.apply {
            this.uuid = uuid
            this.usid = usid
            this.sid = sid
        } ?: InitData(uuid, usid, sid, pageTypes!!, loggedIn, itemPrice, cartPrice)
        Loggers.d("send init data: %s", data)
        socket.connect(data, socketListener)
    }

    fun clearCache() {
        // Drops uuid, usid and sid but keeps the current-page hash and the data collection flag.
        aiDealCacheStorage.clearSession()
    }

    @Synchronized
    fun destroy() {
        Loggers.d("destroy")
        // Undoes configure. The unregister call is wrapped because its failure is only logged, and
        // resetReceiver is cleared only after it succeeds.
        ApplicationStateDetector.getInstance().removeListener(appStateListener)
        socket.disconnect()
        behaviorLogger.stop()
        webViewBridge.unbind()
        try {
            resetReceiver?.let {
                application.unregisterReceiver(it)
                resetReceiver = null
            }
        } catch (e: Throwable) {
            Loggers.d(e, "unregister receiver failed")
        }
    }

    fun setDataCollection(enabled: Boolean) {
        dataCollectionEnabled = enabled
        // Stored for 31536000 seconds (365 days), so the choice outlives restarts; configure must
        // already have assigned the storage and state listener.
        aiDealCacheStorage.putBoolean("aprDataCollection", enabled, 31536000)
        appStateListener.setDataCollectionEnabled(enabled)
    }

    /**
     * Path for web-view pages: it records the target and its hash and binds the bridge, and leaves
     * socket work to the bridge callbacks.
     */
    fun startLogging(target: TrackTarget, webView: WebView) {
        if (!dataCollectionEnabled) {
            Loggers.d("start logging but data collection not enabled")
            return
        }
        val targetHash = target.hashCode()
        Loggers.d("start logging: %b, %s, %d, %s, %s", socket.isConnected, pageTypes, targetHash, target, webView)
        this.target = target
        aiDealCacheStorage.storeInt("aiDealCurrentPage", targetHash)
        webViewBridge.bind(webView)
    }

    /**
     * Path for native screens: the attributes become the init data source, the socket is
     * disconnected and the listener is attached again, and the screen view is logged before
     * behavior logging starts.
     */
    fun startPageLogging(target: TrackTarget, view: View?, attributes: Attributes) {
        if (!dataCollectionEnabled) {
            Loggers.d("start logging but data collection not enabled")
            return
        }
        val pageTypes = attributes.pageTypes
        this.target = target
        this.pageTypes = pageTypes
        this.loggedIn = attributes.loggedIn
        this.itemPrice = attributes.itemPrice
        this.cartPrice = attributes.cartPrice
        socket.disconnect()
        val targetHash = target.hashCode()
        aiDealCacheStorage.storeInt("aiDealCurrentPage", targetHash)
        Loggers.d("start logging: %b, %s, %s, %s, %d, %s", socket.isConnected, pageTypes, view, attributes, targetHash, target)
        socket.setListener(socketListener)
        logScreenViewed(pageTypes)
        behaviorLogger.start()
        val window = target.window
        // Without a window no callback wrapper is installed, so only socket and screen-view
        // logging run.
        if (window != null) {
            val context = target.resolveContext()
            window.callback = WindowCallbackWrapper(context, window, behaviorLogger, view)
        }
    }

    fun stopLogging(target: TrackTarget) {
        if (!dataCollectionEnabled) {
            Loggers.d("stop logging but data collection not enabled")
            return
        }
        val targetHash = target.hashCode()
        val currentPage = aiDealCacheStorage.getInt("aiDealCurrentPage")
        // A stop from a page that is not current is ignored, for example an older screen stopping
        // after a newer one stored its own hash, so it cannot end the newer page's session.
        if (currentPage == null || targetHash != currentPage) {
            Loggers.d("stop logging but invalid context: %d, %d, %s", target.hashCode(), aiDealCacheStorage.getInt("aiDealCurrentPage"), target)
            return
        }
        Loggers.d("stop logging: %s", target)
        this.target = null
        val window = target.window
        // Only a wrapper installed by startPageLogging is detached; any other window callback is
        // left in place.
        if (window != null) {
            val callback = window.callback
            if (callback is WindowCallbackWrapper) {
                callback.detach(window)
            }
        }
        behaviorLogger.stop()
        socket.disconnect()
        // -1 marks that no page is current, so the next sendInitData for a target whose hash
        // differs sends a null sid.
        aiDealCacheStorage.storeInt("aiDealCurrentPage", -1)
    }

    fun sendConversion(conversion: Cart) {
        if (!dataCollectionEnabled) {
            return
        }
        // Null item or coupon lists become empty arrays. Null scalar fields are left out, because
        // org.json removes a key that is put with null.
        val items = JSONArray()
        (conversion.items ?: emptyList()).forEach { item: CartItem ->
            items.put(
                JSONObject()
                    .put("id", item.id)
                    .put("name", item.name)
                    .put("url", item.url)
                    .put("price", item.price)
                    .put("count", item.count)
            )
        }

        val codes = JSONArray()
        (conversion.couponCodes ?: emptyList()).forEach { code: String -> codes.put(code) }
        val obj = JSONObject()
            .put("id", conversion.id)
            .put("name", conversion.name)
            .put("coupon_codes", codes)
            .put("item_count", conversion.itemCount)
            .put("price", conversion.price)
            .put("currency", conversion.currency)
            .put("items", items)
        socket.sendConversion(obj)
    }

    fun logAction(action: Action) {
        // Actions are forwarded only while a page is tracked, and only DidAddToCart produces an
        // event.
        if (this.target == null) {
            return
        }
        if (action == Action.DidAddToCart) {
            socket.emit("cart_button_click", null)
        }
    }

    fun refreshSession(ttlSeconds: Int) {
        aiDealCacheStorage.refreshExpiry(ttlSeconds)
    }

    private fun logScreenViewed(pageTypes: ArrayList<PageType>?) {
        if (pageTypes != null) {
            Minevel.logEvent(
                "mobile_screen_viewed",
                JSONObject().put("screen_types", JSONArray(ArrayList(pageTypes.map { obj: PageType -> obj.toString() })))
            )
            Minevel.flush()
        }
    }

    override fun onConversion(view: WebView?, attr: String) {
        // A conversion from the tracked web view is sent even when the socket is down; the
        // listener is then attached again.
        val target = this.target
        if (target?.webView == view) {
            val cart = Cart.fromJson(JSONObject(attr))
            sendConversion(cart)
            if (socket.isConnected || socket.isConnecting) {
                return
            }
            Loggers.d("onConversion but socket is not connected: %s", attr)
            socket.setListener(socketListener)
        }
    }

    override fun onEmit(view: WebView?, event: String, data: Any?, ack: Ack?) {
        val target = this.target
        // Events from any other web view are dropped. Events that arrive while connecting are also
        // dropped, not queued.
        if (target?.webView != view) {
            return
        }
        if (socket.isConnected) {
            socket.emit(event, data, ack)
            return
        }
        if (socket.isConnecting) {
            return
        }
        Loggers.d("onEmit but socket is not connected: %s", event)
        socket.setListener(socketListener)
    }

    override fun onPageRequest(view: WebView?, initDataString: String, ack: Ack?) {
        // The target and data collection checks run inside the main-thread block, next to the
        // state they read.
        MinevelUtil.runOnMainThread {
            if (this.target?.webView != view) {
                return@runOnMainThread
            }
            if (!this.dataCollectionEnabled) {
                Loggers.d("onPage but data collection disabled: %s, %s", initDataString, ack)
                return@runOnMainThread
            }
            // The parsed page data replaces the native attributes as the init data source, and its
            // ack waits until the server reply reaches onInitialized.
            val data = InitData.fromString(initDataString)
            this.initData = data
            this.ackCallback = ack
            this.pageTypes = data.pageTypes
            logScreenViewed(this.pageTypes)
            Loggers.d("onPage: %s %s, %s", this.pageTypes, initDataString, ack)
            socket.disconnect()
            socket.setListener(socketListener)
        }
    }

    private val socketListener: SocketClient.SocketListener =
        object : SocketClient.SocketListener {
            override fun onConnected() {
                // Without page types no init data is sent, because sendInitData needs them when no
                // initData is pending.
                if (!pageTypes.isNullOrEmpty()) {
                    Loggers.d("onConnect")
                    sendInitData()
                } else {
                    Loggers.d("onConnect but no page types")
                }
            }

            override fun onInitialized(reply: JSONObject) {
                // All three ids must be present. If one is missing, nothing is cached and the
                // stored ack and initData stay pending.
                try {
                    val uuid = reply.getString("uuid")
                    val usid = reply.getString("usid")
                    val sid = reply.getString("sid")
                    Loggers.d("onReply: uuid=%s, usid=%s, sid=%s, %s", uuid, usid, sid, reply)
                    // The uuid is kept for 31536000 seconds (365 days), while usid and sid get the
                    // 7200-second session lifetime.
                    aiDealCacheStorage.putString("aiDealUuid", uuid, 31536000)
                    aiDealCacheStorage.storeString("aiDealUsid", usid)
                    aiDealCacheStorage.storeString("aiDealSid", sid)
                    ackCallback?.call(reply)
                    ackCallback = null
                    initData = null
                    socket.emit("minevel_id", JSONObject().put("minevel_id", Minevel.minevelId))
                } catch (ignored: Throwable) {
                    Loggers.d("onReply (invalid): %s", reply)
                }
            }

            override fun onCampaign(attributes: JSONObject) {
                // Campaigns are handled only while data collection is on and after a page start or
                // page request has set page types.
                if (!dataCollectionEnabled || pageTypes == null) {
                    return
                }
                // Only creative.inApp is passed on, on the main thread; nothing happens when
                // Minevel.aiqua is not an AiquaSdk.
                val inApp = attributes.optJSONObject("creative")?.optJSONObject("inApp")
                if (inApp != null) {
                    MinevelUtil.runOnMainThread {
                        sendInAppCampaign(inApp)
                    }
                } else {
                    Loggers.d("onReceive but invalid inApp campaign data: %s", attributes)
                }
            }

            private fun sendInAppCampaign(inApp: JSONObject) {
                val aiqua = Minevel.aiqua
                if (aiqua is AiquaSdk) {
                    aiqua.handlePushPayload(inApp)
                }
            }
        }
}
