package com.minevel.common.push

import android.content.Context
import java.util.Collections
import java.util.LinkedHashMap

interface PushHandler {
    fun initialize(context: Context)

    /**
     * Called whenever a remote message is received.
     *
     * @param message The received message.
     * @return Whether the message was handled.
     */
    fun handleRemoteMessage(message: Any?): Boolean

    /**
     * Translates the given message to its data map.
     *
     * @param message The received message.
     * @return The data carried by the message.
     */
    fun translateMessage(message: Any?): Map<String, String>?
    fun getToken(params: Map<String, String>?): String?

    enum class PushService {
        Firebase
    }

    companion object {
        /**
         * Intent action and extras used to broadcast received messages and token updates.
         */
        const val ACTION_RECEIVE_MESSAGE = "com.minevel.common.push.PushHandler_RECEIVE_MESSAGE"
        const val ACTION_DEVICE_TOKEN_UPDATED =
            "com.minevel.common.push.PushHandler_DEVICE_TOKEN_UPDATED"
        const val EXTRA_PUSH_SERVICE = "push_service"
        const val EXTRA_MESSAGE_DATA = "message_data"
        const val EXTRA_TOKEN = "token"
        /**
         * Shared registry keyed by service; synchronized so handlers can register and be looked up
         * from different threads, and linked so iteration follows insertion order. Values may be
         * null.
         */
        val pushHandlers: MutableMap<PushService, PushHandler?> = Collections.synchronizedMap(
            LinkedHashMap()
        )
    }
}
