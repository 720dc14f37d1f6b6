/*
 * Obtains an FCM registration token, either from the app's default FirebaseApp or from a second
 * FirebaseApp built from encrypted vendor credentials, and relays new tokens and incoming messages
 * to the app's own package as broadcasts. initialize must run first: it stores the context weakly,
 * creates the MessageTranslator and publishes this object through getInstance. Until then, every
 * call that needs the context logs and returns false or null. getToken picks a token task, blocks
 * the calling thread on a lock condition until the task's completion listener signals, and returns
 * the token captured by the success listener. Failures at each stage are logged and turned into
 * null or false rather than thrown.
 */
package com.minevel.internal.push.fcm

import android.content.Context
import android.content.Intent
import com.minevel.common.MinevelLogger
import com.minevel.common.push.PushHandler
import com.minevel.common.security.SecurityUtil
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.messaging.FirebaseMessaging
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class FcmPushHandler : PushHandler {

    companion object {

        private const val VENDOR_FCM_SENDER_ID = "YOUR_FCM_SENDER_ID"

        /**
         * Set by initialize, so it stays null until then, and the most recently initialized
         * handler replaces any earlier one.
         */
        private var instance: FcmPushHandler? = null

        fun getInstance(): FcmPushHandler? {
            return instance
        }

        private fun logTokenError(error: Exception) {
            MinevelLogger.Loggers.d(error, "failed to get token")
        }

        private fun signalOnComplete(lock: ReentrantLock, condition: Condition, task: Task<*>) {
            MinevelLogger.Loggers.d("finish getting token")
            // The lock is taken before signalling because Condition.signal requires the caller to
            // hold it. This blocks until getToken's await releases the lock, so the signal cannot
            // be lost.
            lock.withLock { condition.signal() }
        }
    }

    /**
     * Held weakly so the handler does not keep the context alive; once it is collected, getContext
     * returns null and broadcasting stops.
     */
    private var contextRef: WeakReference<Context>? = null
    private var messageTranslator: MessageTranslator? = null

    /**
     * Returns null when the secondary FirebaseApp cannot be set up or the lookup of its messaging
     * instance fails.
     */
    private fun getVendorTokenTask(): Task<String>? {
        val firebaseApp = initVendorApp() ?: return null
        // FirebaseMessaging.getInstance(FirebaseApp) is package-private, so it is looked up via
        // reflection
        runCatching {
            var method: Method? = null
            try {
                // The exact lookup is tried first; if it throws, the code falls back to scanning
                // the declared methods for any method whose single parameter is a FirebaseApp.
                method = FirebaseMessaging::class.java.getDeclaredMethod("getInstance", FirebaseApp::class.java)
            } catch (ignored: Throwable) {
            }
            (method ?: FirebaseMessaging::class.java.declaredMethods.find { it.parameterTypes.size == 1 && it.parameterTypes.first() == FirebaseApp::class.java })?.apply {
                MinevelLogger.Loggers.d("get contoso token task")
                // The method is not public, so access must be enabled before invoke.
                isAccessible = true
                // Invoked with a null receiver as a static method; a result that is not a
                // FirebaseMessaging yields a null task. The return leaves getVendorTokenTask
                // directly, skipping the null return below.
                return (invoke(null, firebaseApp) as? FirebaseMessaging)?.token
            } ?: MinevelLogger.Loggers.d("get contoso token task but no method")
        }.onFailure { e ->
            MinevelLogger.Loggers.d(e, "get contoso token task failed")
        }
        return null
    }

    private fun getDefaultTokenTask(): Task<String>? {
        // Declared outside runCatching so the failure log can report the sender ID; it stays null
        // if FirebaseApp.getInstance itself threw.
        var senderId: String? = null
        return runCatching {
            senderId = FirebaseApp.getInstance().options.gcmSenderId
            MinevelLogger.Loggers.d("get default token task: %s", senderId)
            FirebaseMessaging.getInstance().token
        }.onFailure { e ->
            MinevelLogger.Loggers.d(e, "get default token task failed: %s", senderId)
        }.getOrNull()
    }

    /**
     * Synchronized so two concurrent callers cannot both miss the lookup and then both try to
     * initialize an app under the same name.
     */
    @Synchronized
    private fun initVendorApp(): FirebaseApp? {
        val context = getContext() ?: return null
        var result: FirebaseApp? = null
        runCatching {
            // An app already registered with the vendor sender ID is reused instead of being
            // initialized again.
            result = FirebaseApp.getApps(context).find { it.options.gcmSenderId == VENDOR_FCM_SENDER_ID }
            result?.apply {
                MinevelLogger.Loggers.d("Contoso FirebaseApp has already been initialized: %s", options.gcmSenderId)
                return result
            }
            val key = "YOUR_AES_KEY_HERE".toByteArray(Charsets.UTF_8)
            val apiKey = SecurityUtil.decryptAES("cb+PUIfN6uv5uXaPeo+nBg6xnsCTigPeNUxvNuiidV16IrTGEagKgx5TeYn7Cw572EKdftNQHA==:B2I/66lepUGyVe/X", key)
            val appId = SecurityUtil.decryptAES("FKj/Rj0eKioD+zthgdYSlfoQS+LPxzNGgncBUqJgYuCILLiEQpyxdA5ZeX8hM20qXYQWygJuTg==:2Sr1GlrWSTTwwY9+", key)
            // decryptAES can yield null, and the app is built only when both the API key and the
            // app ID are present; the project ID is passed through unchecked.
            if (apiKey != null && appId != null) {
                MinevelLogger.Loggers.d("initialize Contoso FirebaseApp")
                result =
                    FirebaseApp.initializeApp(
                        context,
                        FirebaseOptions.Builder()
                            .setGcmSenderId(VENDOR_FCM_SENDER_ID)
                            .setProjectId(SecurityUtil.decryptAES("vkZnoRRO/crvRhtIRow29riH38wfmeLhbiY/BgqI3IWLdXGKUFzz7w==:4j/T6aa3hpPsJpEB", key))
                            .setApiKey(apiKey)
                            .setApplicationId(appId)
                            .build(),
                        "Minevel"
                    )
            }
            else {
                MinevelLogger.Loggers.d("initialize Contoso FirebaseApp but invalid key and app ID")
            }
        }.onFailure { e ->
            MinevelLogger.Loggers.d(e, "initialize Contoso FirebaseApp failed")
            // On failure this returns whatever was assigned so far and skips the data-collection
            // step below.
            return result
        }
        runCatching {
            // Runs for both a reused and a newly created app, so default data collection is turned
            // off either way.
            result?.setDataCollectionDefaultEnabled(false)
        }.onFailure { e ->
            MinevelLogger.Loggers.d(e, "disable data collection failed")
        }
        return result
    }

    fun onNewToken(token: String?): Boolean {
        val context = getContext() ?: return false
        MinevelLogger.Loggers.d("onNewToken: %s", token)
        // Broadcast even when the token is null; setPackage keeps the intent inside this app. The
        // result is false only when there is no context.
        context.sendBroadcast(
            Intent("com.minevel.common.push.PushHandler_DEVICE_TOKEN_UPDATED").apply {
                setPackage(context.packageName)
                putExtra("push_service", PushHandler.PushService.Firebase.name)
                putExtra("token", token)
            }
        )
        return true
    }

    private fun getContext(): Context? {
        return contextRef?.get().also {
            if (it == null) {
                MinevelLogger.Loggers.d("invalid context")
            }
        }
    }

    override fun getToken(params: Map<String, String>?): String? {
        var result: String? = null
        // Only a value that toBoolean reads as true, such as "true" or "TRUE", selects the vendor
        // app. Missing params, a missing key or any other value use the default app.
        val useVendorKey = params?.get("useMinevelFcmKey")?.toBoolean() ?: false
        runCatching {
            var task: Task<String>? = null
            if (useVendorKey) {
                MinevelLogger.Loggers.d("start to get token (contoso)")
                task = getVendorTokenTask()
            } else {
                MinevelLogger.Loggers.d("start to get token (default)")
                task = getDefaultTokenTask()
            }
            if (task != null) {
                // A fresh lock and condition are created per call, so concurrent getToken calls
                // wait independently.
                val lock = ReentrantLock()
                val condition = lock.newCondition()
                // Block until the token task completes
                lock.withLock {
                    // Listeners are added while the lock is held, so signalOnComplete cannot
                    // signal before await is reached. Listeners added without an executor run on
                    // the main thread, so this call must not be made from the main thread.
                    task.addOnFailureListener { e ->
                        logTokenError(e)
                    }.addOnSuccessListener { token ->
                        MinevelLogger.Loggers.d("get token success: %s", token)
                        result = token
                    }.addOnCompleteListener { completedTask ->
                        signalOnComplete(lock, condition, completedTask)
                    }
                    condition.await()
                }
            } else {
                MinevelLogger.Loggers.d("get token but no task")
            }
        }.onFailure { e ->
            MinevelLogger.Loggers.d(e, "failed to get token")
        }
        // Null when no task could be built, when the task failed, or when any step threw.
        return result
    }

    override fun handleRemoteMessage(message: Any?): Boolean {
        val context = getContext()
        // Both the context and the translator come from initialize, so this returns false before
        // it.
        if (context == null || messageTranslator == null) {
            MinevelLogger.Loggers.d("handle remote message but not ready: %s, %s", context, messageTranslator)
            return false
        }
        val translatedMessage = translateMessage(message) ?: return false
        context.sendBroadcast(
            Intent("com.minevel.common.push.PushHandler_RECEIVE_MESSAGE").apply {
                setPackage(context.packageName)
                putExtra("push_service", PushHandler.PushService.Firebase.name)
                // putExtra needs a Serializable value; HashMap is one, so any other map is copied
                // into a HashMap first.
                putExtra("message_data", if (translatedMessage is HashMap<*, *>) translatedMessage else HashMap(translatedMessage))
            }
        )
        return true
    }

    override fun initialize(context: Context) {
        MinevelLogger.Loggers.d("initialize")
        instance = this
        contextRef = WeakReference(context)
        messageTranslator = MessageTranslator()
    }

    override fun translateMessage(message: Any?): Map<String, String>? {
        // Null before initialize, because the translator is only created there.
        return messageTranslator?.translate(message)
    }
}
