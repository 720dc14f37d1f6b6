/*
 * A placeholder Push used before initialization. Only the notification listener is kept; token
 * updates, message handling and checks are logged as uninitialized, and the boolean calls report
 * false.
 */
package com.minevel.internal.push

import com.minevel.internal.MinevelManager
import com.minevel.sdk.push.Push
import com.minevel.sdk.push.notification.NotificationListener

/**
 * Push until MinevelManager.createPush makes the real one: it keeps the notification listener for
 * transferListener and reports every other call as made before initialization.
 */
internal class EmptyPushImpl : Push {
    /**
     * Holds only the latest listener; each call replaces the one before.
     */
    private var listener: NotificationListener? = null

    override fun setNotificationListener(listener: NotificationListener) {
        this.listener = listener
    }

    override fun handlePushTokenUpdated() = MinevelManager.logNotInitialized()

    override fun handlePushMessage(message: Any?): Boolean {
        MinevelManager.logNotInitialized()
        return false
    }

    override fun isMinevelPush(message: Any?): Boolean {
        MinevelManager.logNotInitialized()
        return false
    }

    fun transferListener(push: Push) {
        listener?.let { push.setNotificationListener(it) }
        // Cleared after the hand-over, so a second transfer passes nothing on.
        listener = null
    }
}
