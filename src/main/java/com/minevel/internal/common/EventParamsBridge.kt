package com.minevel.internal.common

import android.webkit.JavascriptInterface
import com.minevel.aiqua.sdk.SdkUtil
import com.minevel.common.MinevelLogger
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * WebView interface offer basic property to check the context is from SDK.
 */
abstract class `EventParamsBridge` {

    /**
     * Check platform within the WebView JS context.
     *
     * @return always be a string with value `android`
     */
    @JavascriptInterface
    fun getPlatform(): String {
        return "android"
    }

    /**
     * Check SDK version within the WebView JS context.
     */
    @JavascriptInterface
    fun getVersion(): String {
        return SdkUtil.getSdkVersion()
    }

    /**
     * [JSONObject] event parameters processor.
     */
    fun interface EventParamsProcessor {

        /**
         * Process event parameters.
         *
         * @param params prepared event parameters.
         */
        @Throws(JSONException::class)
        fun process(params: JSONObject?): JSONObject?
    }

    companion object {

        /**
         * Weak references keep registration from holding processors alive. Cleared entries are
         * pruned on both register and process.
         */
        private val processors: MutableList<WeakReference<EventParamsProcessor>> = mutableListOf()

        /**
         * Register processor to process event parameters, skipped if already registered.
         */
        @Synchronized
        fun registerProcessor(processor: EventParamsProcessor) {
            val iterator = processors.iterator()
            while (iterator.hasNext()) {
                val current = iterator.next().get()
                if (null == current) {
                    iterator.remove()
                    continue
                }
                // Duplicates are detected with equals, and an existing entry is never added twice.
                if (current == processor) {
                    MinevelLogger.Loggers.d("register event parameters processor (registered): %s", processor)
                    return
                }
            }

            // not registered
            MinevelLogger.Loggers.d("register event parameters processor: %s", processor)
            processors.add(WeakReference(processor))
        }

        /**
         * Pass event parameters through every registered processor; a failing processor is logged and skipped.
         */
        @JvmStatic
        @Synchronized
        internal fun processEventParams(eventParams: JSONObject?): JSONObject? {
            // Processors form a chain: each gets the previous one's output, which may be null.
            var actualParams = eventParams

            val iterator = processors.iterator()
            while (iterator.hasNext()) {
                val current = iterator.next().get()
                if (null == current) {
                    // clean up
                    iterator.remove()
                    continue
                }

                try {
                    actualParams = current.process(actualParams)
                } catch (uncaught: Throwable) {
                    MinevelLogger.Loggers.d(uncaught, "process event parameters failed: %s", current, actualParams)
                }
            }
            return actualParams
        }
    }
}
