/*
 * Both message methods take Any?, so each implementation decides which types it accepts;
 * handlePushMessage reports through its Boolean result.
 */
package com.minevel.sdk.push

import com.minevel.sdk.push.notification.NotificationListener

/**
 * Push messages and tokens. Messages are passed as the push service gives them (e.g. a
 * RemoteMessage, or its payload as a string).
 */
interface Push {
    fun setNotificationListener(listener: NotificationListener)

    fun handlePushTokenUpdated()

    fun handlePushMessage(message: Any?): Boolean

    fun isMinevelPush(message: Any?): Boolean
}
