/*
 * A Robolectric shadow of FirebaseMessaging whose getToken answers at once with a completed Task.
 * It returns the token a test has set, or a failed Task carrying an IOException when none is set.
 */
package jp.co.sydato.crm.adk.firebase

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import java.io.IOException
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter

/**
 * Stands in for FCM's registration with Google's servers (not reachable here): the token FCM issued to this
 * install is [token] (none: FCM's own "service not available" failure). Tests that use it run with
 * `@Config(shadows = [FcmStandIn::class])`.
 */
@Implements(FirebaseMessaging::class)
class FcmStandIn {

    @Implementation
    fun getToken(): Task<String> = token?.let { Tasks.forResult(it) } ?: Tasks.forException(IOException("SERVICE_NOT_AVAILABLE"))

    companion object {
        // Volatile, so a token set on the test thread is seen by app threads that call getToken;
        // the resetter clears it between tests.
        @Volatile
        var token: String? = null

        @Resetter
        @JvmStatic
        fun reset() {
            token = null
        }
    }
}
