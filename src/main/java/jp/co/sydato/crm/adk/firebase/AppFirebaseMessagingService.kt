/*
 * Receives push messages and token refreshes. Each message goes first to QG.handleRemoteMessage,
 * and its notification is shown as a dialog through MessageActivity only if that call returns
 * false and the user preference allows it.
 */
package jp.co.sydato.crm.adk.firebase

import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.syleza.sdk.QG

class AppFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // A true result ends handling here, so no dialog is shown for that message.
        if (QG.getInstance(this).handleRemoteMessage(remoteMessage)) return

        // The dialog appears only when notification_enabled in the firebase preferences is true;
        // it defaults to false, so an unset preference shows nothing.
        if (getSharedPreferences("firebase", Context.MODE_PRIVATE).getBoolean("notification_enabled", false)) {
            val notification = remoteMessage.notification
            if (notification != null) {
                // A service is not an activity context, so NEW_TASK is needed to start the
                // activity; a null title or body becomes an empty string.
                startActivity(
                    MessageActivity.createIntent(
                        applicationContext,
                        notification.title ?: "",
                        notification.body ?: ""
                    )
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The token argument itself is not passed on; only the application context goes to
        // QG.logFcmId, after the base call.
        QG.logFcmId(applicationContext)
    }
}
