/*
 * Routes every SDK log call through one replaceable ShareLogger held by the companion. Each static
 * level method builds its text with prepare and hands the priority, the fixed tag and the
 * throwable to whichever logger is current at that moment. setLogger swaps the logger and calls
 * destroy on the one it replaces. The wtf methods on ShareLogger skip the companion's current
 * logger and always log at ASSERT on their own instance.
 */
package com.minevel.common

import android.content.Context
import android.util.Log

/**
 * The SDK's log front. Each call formats its message (String.format when arguments are given),
 * adds the stack trace of a given throwable and hands the line to the current [ShareLogger]; with
 * no logger set nothing is logged.
 */
class MinevelLogger private constructor() {

    /**
     * Writes each line to android.util.Log. Subclasses such as FileLogger also write it elsewhere
     * and call super.
     */
    open class ShareLogger {
        /**
         * The throwable is not used here because prepare has already put its stack trace into
         * message; it is still passed on for subclasses that want it.
         */
        open fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            Log.println(priority, tag, message)
        }

        open fun wtf(message: String?, vararg args: Any?) {
            log(Log.ASSERT, TAG, prepare(message, args, null), null)
        }

        open fun wtf(t: Throwable?, message: String?, vararg args: Any?) {
            log(Log.ASSERT, TAG, prepare(message, args, t), t)
        }

        open fun wtf(t: Throwable?) {
            log(Log.ASSERT, TAG, prepare(null, emptyArray(), t), t)
        }

        /** Releases what the logger holds; called when another logger replaces it. */
        open fun destroy() {
        }
    }

    companion object Loggers {
        private const val TAG = "Minevel"

        /**
         * Volatile so that a logger set on one thread is seen by print calls on other threads.
         */
        @Volatile
        private var logger: ShareLogger? = null

        /** Replaces the current logger; the one it replaces is destroyed. Null stops logging. */
        @JvmStatic
        fun setLogger(logger: ShareLogger?) {
            val old = this.logger
            this.logger = logger
            // The identity check keeps a logger that is set twice from being destroyed while it is
            // still the current one.
            if (old !== logger) old?.destroy()
        }

        /** A logger that writes to android.util.Log, and also to files when logToFile is true. */
        @JvmStatic
        fun getDefaultLogger(context: Context, logToFile: Boolean): ShareLogger =
            if (logToFile) FileLogger(context) else ShareLogger()

        /**
         * With no args, prepare leaves the message untouched; a call with a throwable adds its
         * stack trace under the message.
         */
        @JvmStatic
        fun d(message: String?, vararg args: Any?) = print(Log.DEBUG, null, message, args)

        @JvmStatic
        fun d(t: Throwable?, message: String?, vararg args: Any?) = print(Log.DEBUG, t, message, args)

        @JvmStatic
        fun i(message: String?, vararg args: Any?) = print(Log.INFO, null, message, args)

        @JvmStatic
        fun w(message: String?, vararg args: Any?) = print(Log.WARN, null, message, args)

        @JvmStatic
        fun w(t: Throwable?, message: String?, vararg args: Any?) = print(Log.WARN, t, message, args)

        @JvmStatic
        fun e(message: String?, vararg args: Any?) = print(Log.ERROR, null, message, args)

        @JvmStatic
        fun e(t: Throwable?, message: String?, vararg args: Any?) = print(Log.ERROR, t, message, args)

        /**
         * Logs only the stack trace, because prepare starts from an empty message and has no
         * arguments to format.
         */
        @JvmStatic
        fun e(t: Throwable?) = print(Log.ERROR, t, null, emptyArray())

        private fun print(priority: Int, t: Throwable?, message: String?, args: Array<out Any?>) {
            // When no logger is set, the safe call skips evaluating prepare as well, so nothing is
            // formatted.
            logger?.log(priority, TAG, prepare(message, args, t), t)
        }

        // A message without arguments is taken as it is, so a '%' in it (e.g. in a URL) is kept;
        // a format that does not fit its arguments is logged unformatted with them appended.
        private fun prepare(message: String?, args: Array<out Any?>, t: Throwable?): String {
            var text = message ?: ""
            if (args.isNotEmpty()) {
                // For example, "id %d" with [5] gives "id 5", while "id %d" with ["x"] fails the
                // conversion and gives "id %d [x]".
                text = try {
                    // String.format uses the default locale, so numbers follow the device's locale
                    // conventions.
                    String.format(text, *args)
                } catch (e: java.util.IllegalFormatException) {
                    text + " " + args.contentToString()
                }
            }
            // With an empty message the text is only the stack trace; otherwise the trace follows
            // the text on a new line.
            if (t != null) {
                text = if (text.isEmpty()) Log.getStackTraceString(t) else text + "\n" + Log.getStackTraceString(t)
            }
            return text
        }
    }
}
