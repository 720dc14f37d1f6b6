/*
 * Keeps one PushConfig, which prepare replaces, and logDeviceTokens passes its flag as a string
 * parameter to every registered handler's token fetch, then stores each non-empty token through
 * QuantumCoordinator. prepare must run before logDeviceTokens for the flag to apply; otherwise the
 * default false is sent.
 */
package com.minevel.internal.push

import android.content.Context
import com.minevel.aiqua.sdk.QuantumCoordinator
import com.minevel.common.MinevelLogger
import com.minevel.common.push.PushHandler

/**
 * Fetches the device token of each registered push handler and logs it as the user's "gcmId"
 * profile value, the key the SDK keeps for itself.
 */
object PushServiceManager {
    private var config = PushConfig.Builder().build()

    @JvmStatic
    fun prepare(config: PushConfig) {
        this.config = config
    }

    /**
     * Blocks while each handler fetches its token, so it runs off the main thread
     * (SdkUtil.initPushInBackground).
     */
    @JvmStatic
    fun logDeviceTokens(context: Context) {
        val params = mapOf("useMinevelFcmKey" to config.useMinevelFcmKey.toString())
        // Copies the shared handler map while holding its lock, so the slow token fetches below
        // run without holding it and never see changes made during the loop.
        val handlers = synchronized(PushHandler.pushHandlers) { PushHandler.pushHandlers.toMap() }
        for ((service, handler) in handlers) {
            val token = handler?.getToken(params)
            MinevelLogger.d("device token: %s, %s", service, token)
            // A null handler gives a null token, and null or empty tokens are only logged, never
            // stored.
            if (!token.isNullOrEmpty()) {
                QuantumCoordinator.getInstance(context).setCollectedValue("gcmId", token)
            }
        }
    }
}
