/*
 * Forwards flush and event logging to one shared ICoreSdk that may not be set yet; until
 * updateCoreSdk supplies one, each call only logs a warning. Any Throwable from the SDK is caught
 * and logged at debug level, so it never reaches callers.
 */
package com.minevel.common

import com.minevel.common.MinevelLogger.Loggers
import org.json.JSONObject

internal class CoreSdkManager {
    companion object {
        private val instance =
            CoreSdkManager()

        @Synchronized
        fun get(): CoreSdkManager {
            return instance
        }
    }

    private var _coreSdk: ICoreSdk? = null
    private val coreSdk: ICoreSdk?
        get() {
            // Warns on every read while unset, so each flush or logEvent made before updateCoreSdk
            // logs one warning.
            if (_coreSdk == null) {
                Loggers.w("core sdk is not ready")
            }

            return _coreSdk
        }

    fun flush() {
        try {
            coreSdk?.flush()
        } catch (t: Throwable) {
            Loggers.d(t, "flush failed")
        }
    }

    fun logEvent(
        eventName: String,
        parameters: JSONObject? = null,
        valueToSum: Double? = null,
        valueToSumCurrency: String? = null
    ) {
        try {
            // Parameters go as JSON text or null; a non-null valueToSum takes the summing call
            // instead.
            if (valueToSum == null) {
                coreSdk?.logEvent(eventName, parameters?.toString())
            } else {
                coreSdk?.logEventWithValueToSum(
                    eventName,
                    parameters?.toString(),
                    valueToSum,
                    valueToSumCurrency
                )
            }
        } catch (t: Throwable) {
            Loggers.d(
                t,
                "log event failed: %s, %s, %s, %s",
                eventName,
                parameters,
                valueToSum,
                valueToSumCurrency
            )
        }
    }

    /**
     * Passing null clears the SDK and returns later calls to the warning-only path.
     */
    fun updateCoreSdk(coreSdk: ICoreSdk?) {
        Loggers.d("core sdk: %s", coreSdk)
        _coreSdk = coreSdk
    }
}
