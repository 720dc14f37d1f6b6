/*
 * Wraps a socket.io connection to the host/apikey namespace and runs its state changes on one
 * dedicated HandlerThread through runOnSocketThread. Public operations and event handlers are
 * routed there. setListener opens the connection. connect emits an init payload and marks the
 * client ready when the server acknowledges it. Conversions sent before that ack are held until it
 * arrives. disconnect blocks the socket thread for up to a second while it waits for the
 * disconnect event.
 */
package com.minevel.internal.aideal

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

import com.minevel.common.MinevelLogger.Loggers.d
import com.minevel.internal.aideal.model.InitData
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock

import org.json.JSONArray
import org.json.JSONObject

internal class SocketClient(apikey: String, socketHost: String) {
    interface SocketListener {
        fun onConnected()
        fun onInitialized(data: JSONObject)
        fun onCampaign(data: JSONObject)
    }

    /**
     * Forwards the acknowledgement arguments unchanged, running the wrapped callback on the socket
     * HandlerThread like the other state changes.
     */
    private class AckWrapper(private val socketClient: SocketClient, private val ack: Ack) : Ack {
        override fun call(vararg args: Any?) {
            socketClient.runOnSocketThread { ack.call(*args) }
        }
    }

    /**
     * Started at construction; its looper backs handler and identifies the socket thread in
     * runOnSocketThread.
     */
    private val thread = HandlerThread(SocketClient::class.java.simpleName).apply {
        start()
    }
    private val handler = Handler(thread.looper)

    private val socket: Socket
    private val lock = ReentrantLock()
    private val condition = lock.newCondition()
    private var listener: SocketListener? = null
    private var pendingConversion: JSONObject? = null

    @Volatile
    private var ready = false
    /**
     * True between a connect or reconnect attempt and its outcome; connect, connect error,
     * disconnect and reconnect outcome events all clear it.
     */
    private var connecting = false

    val isConnecting: Boolean
        get() = connecting

    val isConnected: Boolean
        get() = socket.connected()

    init {
        val options = IO.Options().apply {
            // Disabling multiplexing gives this client its own Manager instead of sharing one with
            // other sockets to the same host.
            multiplex = false
            transports = TRANSPORTS
        }
        socket = IO.socket("$socketHost/$apikey", options)

        registerSocketHandlers()
    }

    private fun registerSocketHandlers() {
        socket.io().on("reconnect") {
            runOnSocketThread {
                d("reconnect: %s", it.contentToString())
                connecting = false
            }
        }
        socket.io().on("reconnect_attempt") {
            runOnSocketThread {
                d("reconnecting: %s", it.contentToString())
                connecting = true
            }
        }
        socket.io().on("reconnect_error") {
            runOnSocketThread {
                d("reconnect error: %s", it.contentToString())
                connecting = false
            }
        }
        socket.io().on("reconnect_failed") {
            runOnSocketThread {
                d("reconnect failed: %s", it.contentToString())
                connecting = false
            }
        }

        socket.on("connect") {
            runOnSocketThread {
                d("connected: %s", it.contentToString())
                connecting = false
                listener?.onConnected()
            }
        }

        socket.on("connect_error") {
            runOnSocketThread {
                d("connect error: %s", it.contentToString())
                connecting = false
            }
        }

        socket.on("disconnect") {
            // 通知 disconnect() 中等待的執行緒
            lock.withLock {
                condition.signalAll()
            }
            runOnSocketThread {
                d("disconnected: %s", it.contentToString())
                connecting = false
            }
        }

        socket.on("external_campaign") {
            runOnSocketThread {
                d("receive external campaign: %s", it.contentToString())
                // The first event argument is cast to JSONObject; any other type throws on the
                // socket thread.
                val campaign = it[0] as JSONObject
                listener?.onCampaign(campaign)
            }
        }

        socket.on("message") {
            runOnSocketThread {
                d("message: %s", it.contentToString())
            }
        }
    }

    fun connect(initData: InitData, listener: SocketListener) = runOnSocketThread {
        // Cleared first, so a conversion sent before the init ack stays pending.
        ready = false
        emit("init", initData.toJson()) { objects ->
            ready = true
            val data = objects[0] as JSONObject
            listener.onInitialized(data)
            sendPendingConversion()
        }
    }

    fun disconnect() = runOnSocketThread {
        // When connected, the wait below blocks the socket thread, so tasks posted meanwhile run
        // only after the disconnect signal or the one-second timeout.
        if (isConnected) {
            d("disconnect")
            ready = false
            socket.disconnect()

            lock.withLock {
                condition.await(1L, TimeUnit.SECONDS)
            }
        } else if (connecting) {
            d("disconnect (connecting)")
            connecting = false
            socket.disconnect()
            ready = false
        } else {
            d("disconnect but already disconnected: %b, %b", connecting, isConnected)
            // it is already disconnected
        }
    }

    private fun sendPendingConversion() {
        // Before the init ack, the conversion stays in pendingConversion, and the ack callback in
        // connect emits it later.
        if (ready) {
            pendingConversion?.also {
                emit("conversion", it)
                pendingConversion = null
            }
        }
    }

    fun setListener(listener: SocketListener) = runOnSocketThread {
        this.listener = listener
        if (connecting) {
            d("connect but is connecting: %s", listener)
        } else {
            d("connect: %s", listener)
            // connecting is set only when the socket is not already connected, but
            // socket.connect() is called either way.
            connecting = !isConnected
            socket.connect()
        }
    }

    fun sendConversion(data: JSONObject) = runOnSocketThread {
        // Only the latest conversion is kept: a second call before init completes replaces the
        // first.
        pendingConversion = data
        sendPendingConversion()
    }

    fun sendBehaviors(behaviors: JSONArray) = runOnSocketThread {
        emit("user_behavior", behaviors)
    }

    /**
     * When called off the socket thread this returns immediately, and the emit runs later in
     * posting order.
     */
    fun emit(event: String, args: Any?, ack: Ack? = null) = runOnSocketThread {
        d("send emit: %s, %s, %s", event, args, ack)
        if (ack == null) {
            socket.emit(event, args)
        } else {
            //使用 AckWrapper 包裝，在 socket 的 thread 執行 callback
            socket.emit(event, args, AckWrapper(this, ack))
        }
    }

    private fun runOnSocketThread(runnable: Runnable) {
        // Runs inline when already on the socket thread, so nested calls such as emit from connect
        // keep their order instead of queuing behind later posts.
        if (Looper.myLooper() == thread.looper) {
            runnable.run()
        } else {
            handler.post(runnable)
        }
    }

    companion object {
        /**
         * Restricts the connection to these two transport names.
         */
        private val TRANSPORTS = arrayOf("websocket", "polling")
    }
}
