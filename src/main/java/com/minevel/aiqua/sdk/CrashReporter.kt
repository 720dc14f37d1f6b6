/*
 * Logs each uncaught exception, reports it to Rollbar and the session tracker only when its stack
 * trace text contains one of the SDK prefixes, and then passes it on to the handler that was the
 * default when this object was built.
 */
package com.minevel.aiqua.sdk

import android.content.Context
import android.util.Log
import com.minevel.common.MinevelLogger

internal class CrashReporter(
    private val context: Context,
) : Thread.UncaughtExceptionHandler {
    /**
     * Read once at construction; null means no handler is called after logging.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

    private fun isMinevelException(throwable: Throwable): Boolean {
        val stackString = Log.getStackTraceString(throwable)

        // Substring test over the whole trace, causes included, so a frame such as
        // com.minevel.aiqua.sdk.Foo.bar matches.
        return sdkPackagePrefixes.any { prefix -> stackString.contains(prefix) }
    }

    override fun uncaughtException(
        thread: Thread,
        exception: Throwable,
    ) {
        try {
            if (isMinevelException(exception)) {
                MinevelLogger.Loggers.e(exception, "uncaught exception from Minevel")
                RollbarReporter.reportFatalError(context, exception)
                SessionTracker.reportFatalError(context, exception)
            } else {
                MinevelLogger.Loggers.e(exception, "uncaught exception")
            }
        } catch (t: Throwable) {
            try {
                MinevelLogger.Loggers.d(t, "report exception failed")
            } finally {
                // Forwards even if the debug log throws; the return then stops a second forward
                // below.
                defaultHandler?.uncaughtException(thread, exception)
            }
            return
        }
        defaultHandler?.uncaughtException(thread, exception)
    }

    companion object {
        private val sdkPackagePrefixes =
            arrayOf(
                "com.syleza.sdk",
                "com.minevel",
                "androidx.core.app.AiquaJobIntentService",
                "androidx.core.app.AiquaJobServiceEngineImpl",
            )
    }
}
