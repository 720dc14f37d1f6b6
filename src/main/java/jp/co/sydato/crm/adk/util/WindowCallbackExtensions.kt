/*
 * Returns the window's TouchInterceptingCallback, wrapping the current callback on first access so
 * later calls share one wrapper.
 */
package jp.co.sydato.crm.adk.util

import android.view.Window

val Window.callbackWrapper: TouchInterceptingCallback
    get() {
        return if (callback is TouchInterceptingCallback) {
            callback as TouchInterceptingCallback
        } else {
            TouchInterceptingCallback(callback).also { callback = it }
        }
    }
