/*
 * Static helpers shared across the SDK: main-thread scheduling through one lazily created Handler,
 * Base64 and JavaScript-literal encoding, manifest meta-data lookup with overrides, a process-name
 * lookup and Bundle-to-JSON conversion. All the posting methods share that handler, so
 * cancelRunOnMainThread can remove anything posted by runOnMainThread or postMainHandler. The one
 * exception is the immediate path of runOnMainThread, which never goes through the handler.
 */
package com.minevel.common

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Base64
import org.json.JSONObject

object MinevelUtil {
    /**
     * Created on first use under the getter's lock and then reused.
     */
    private var handler: Handler? = null

    // One handler for the main looper, so cancelRunOnMainThread removes what the run calls posted.
    private val mainHandler: Handler
        /**
         * The getter is synchronized so that two threads cannot each create a handler; the handler
         * is made again only if the one held does not run on the main looper.
         */
        @Synchronized get() = handler?.takeIf { it.looper === Looper.getMainLooper() }
            ?: Handler(Looper.getMainLooper()).also { handler = it }

    /** Runs at once on the main thread, else posts to it. */
    @JvmStatic
    fun runOnMainThread(runnable: Runnable) {
        // On the main thread the runnable runs synchronously before this returns, so
        // cancelRunOnMainThread cannot stop it.
        if (Looper.myLooper() === Looper.getMainLooper()) runnable.run() else mainHandler.post(runnable)
    }

    @JvmStatic
    fun runOnMainThread(delayMillis: Long, runnable: Runnable) {
        // This is always posted, even from the main thread, so a delay of 0 still runs after the
        // current message.
        mainHandler.postDelayed(runnable, delayMillis)
    }

    /** Drops the runs of runnable still waiting on the main thread. */
    @JvmStatic
    fun cancelRunOnMainThread(runnable: Runnable) {
        // The runnable is matched by identity, so the same instance that was posted must be
        // passed; this removes delayed and immediate posts alike.
        mainHandler.removeCallbacks(runnable)
    }

    /** Always posts, even from the main thread, so runnable runs after the current work. */
    @JvmStatic
    fun postMainHandler(runnable: Runnable) {
        mainHandler.post(runnable)
    }

    /** UTF-8 bytes of text in Base64 on one line (no wraps, as atob takes it). */
    @JvmStatic
    fun encodeToBase64(text: String): String = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)

    /** Null when text is not Base64. */
    @JvmStatic
    fun decodeFromBase64(text: String): String? = try {
        // DEFAULT also accepts input containing line breaks; the decoded bytes are read as UTF-8,
        // and bad padding or bad characters throw.
        String(Base64.decode(text, Base64.DEFAULT))
    } catch (e: IllegalArgumentException) {
        null
    }

    /** Escapes text for a single- or double-quoted JavaScript string literal. */
    @JvmStatic
    fun escapeForJavascript(text: String): String = buildString {
        // For example, it's "x" becomes it\'s \"x\". The two Unicode separators are escaped
        // because JavaScript treats them as line terminators inside a literal.
        for (c in text) {
            when (c) {
                '\\' -> append("\\\\")
                '\'' -> append("\\'")
                '"' -> append("\\\"")
                '\n' -> append("\\n")
                '\r' -> append("\\r")
                '\t' -> append("\\t")
                '\u2028' -> append("\\u2028")
                '\u2029' -> append("\\u2029")
                else -> append(c)
            }
        }
    }

    /** The value given in overrides wins over the manifest meta-data of info. */
    @JvmStatic
    fun getManifestMetadata(key: String, overrides: Map<String, String>?, info: ApplicationInfo?): String? =
        overrides?.get(key) ?: info?.metaData?.get(key)?.toString()

    /** The application's info with its manifest meta-data; null when the package is not found. */
    @JvmStatic
    fun getApplicationInfoWithMeta(context: Context): ApplicationInfo? = try {
        // From Tiramisu on, the ApplicationInfoFlags overload replaces the deprecated int-flag
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong()),
            )
        } else {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        }
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    /** The name Android gives an app's default preferences. */
    @JvmStatic
    fun getDefaultPreferencesName(context: Context): String = context.packageName + "_preferences"

    @JvmStatic
    fun getProcessName(context: Context): String? {
        // From P on, the process can report its own name directly. Older releases search the
        // running processes for this pid, which gives null when the lookup finds nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        return manager?.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
    }

    /** Each extra under its key; nested bundles, arrays and collections become JSON too. */
    @JvmStatic
    fun bundleToJson(bundle: Bundle?): JSONObject {
        val json = JSONObject()
        bundle?.keySet()?.forEach { key ->
            @Suppress("DEPRECATION")
            val value = bundle.get(key)
            // Only a direct Bundle value recurses here. Other values go through JSONObject.wrap,
            // where a null extra becomes JSON null, and a value wrap cannot convert comes back
            // null, which put then drops.
            json.put(key, if (value is Bundle) bundleToJson(value) else JSONObject.wrap(value))
        }
        return json
    }
}
