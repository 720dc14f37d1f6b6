/*
 * Adapts the SDK's Push interface to PushMessageHandler. A receiver registered at construction on
 * the application context listens for the message and token broadcasts. The direct handle and
 * check calls pass strings through as they are, and turn any other message into a string map
 * through the Firebase PushHandler before delegating. Each instance registers its own receiver,
 * and nothing here unregisters it.
 */
package com.minevel.internal.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import com.minevel.aiqua.sdk.PushMessageHandler
import com.minevel.aiqua.sdk.QuantumCoordinator
import com.minevel.aiqua.sdk.SdkUtil
import com.minevel.common.MinevelLogger
import com.minevel.common.push.PushHandler
import com.minevel.sdk.push.Push
import com.minevel.sdk.push.notification.NotificationListener

/**
 * Push backed by the AIQUA push handling: messages handed in by the app, and those the registered
 * push handlers broadcast (FcmPushHandler), go to PushMessageHandler; a new token is logged again.
 */
internal class AiquaPushAdapter(context: Context) : Push {
    /**
     * The application context is used so that the registered receiver and the handler do not hold
     * an activity.
     */
    private val context = context.applicationContext
    private val messageHandler = PushMessageHandler(this.context)

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                PushHandler.ACTION_RECEIVE_MESSAGE -> {
                    @Suppress("UNCHECKED_CAST", "DEPRECATION")
                    val data = intent.getSerializableExtra(PushHandler.EXTRA_MESSAGE_DATA) as? HashMap<String, String>
                    MinevelLogger.d("receive message: %s, %s", intent.getStringExtra(PushHandler.EXTRA_PUSH_SERVICE), data)
                    data?.let { messageHandler.handlePush(it) }
                }
                // A token update from any handler reruns push initialization in the background.
                PushHandler.ACTION_DEVICE_TOKEN_UPDATED -> handlePushTokenUpdated()
            }
        }
    }

    init {
        val filter = IntentFilter(PushHandler.ACTION_RECEIVE_MESSAGE).apply {
            addAction(PushHandler.ACTION_DEVICE_TOKEN_UPDATED)
        }
        // The handlers send both broadcasts to this package only.
        ContextCompat.registerReceiver(this.context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun setNotificationListener(listener: NotificationListener) {
        QuantumCoordinator.getInstance(context).setNotificationListener(listener)
    }

    override fun handlePushTokenUpdated() {
        SdkUtil.initPushInBackground(context)
    }

    /**
     * A String is a raw payload (hybrid SDKs); anything else is a message of a push service, read
     * through the Firebase handler.
     */
    override fun handlePushMessage(message: Any?): Boolean = when (message) {
        is String -> messageHandler.handleMessage(message)
        else -> dataOf(message)?.let { messageHandler.handlePush(it) } ?: false
    }

    /**
     * Only checks the message and does not handle it, using the same string-or-other split as
     * handlePushMessage.
     */
    override fun isMinevelPush(message: Any?): Boolean = when (message) {
        is String -> messageHandler.isHandled(message)
        else -> dataOf(message)?.let { messageHandler.isHandled(it) } ?: false
    }

    /**
     * Only the Firebase handler is asked, whatever service delivered the message. When no Firebase
     * handler is registered, or it translates to null, both callers answer false.
     */
    private fun dataOf(message: Any?): MutableMap<String, String>? =
        PushHandler.pushHandlers[PushHandler.PushService.Firebase]?.translateMessage(message)?.toMutableMap()
}
