/*
 * Firebase messaging callbacks for this SDK: each incoming message and each refreshed token is
 * logged at debug level and then passed to the shared FcmPushHandler, or silently dropped when
 * getInstance returns null.
 */
package com.minevel.sdk.push.fcm

import com.minevel.common.MinevelLogger
import com.minevel.internal.push.fcm.FcmPushHandler
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FcmPushReceiver : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        MinevelLogger.d("onMessageReceived: %s, %s, %s, %s", remoteMessage.from, remoteMessage.messageId, remoteMessage.data, remoteMessage.notification)
        FcmPushHandler.getInstance()?.handleRemoteMessage(remoteMessage)
    }

    override fun onNewToken(token: String) {
        MinevelLogger.d("onNewToken: %s", token)
        FcmPushHandler.getInstance()?.onNewToken(token)
    }
}
