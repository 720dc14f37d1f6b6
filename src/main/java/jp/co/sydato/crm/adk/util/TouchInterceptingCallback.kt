/*
 * Wraps a Window.Callback, passing everything to it, but first offers touch events to listeners;
 * the first listener to return true consumes the event.
 */
package jp.co.sydato.crm.adk.util

import android.view.MotionEvent
import android.view.Window

class TouchInterceptingCallback(private val wrapped: Window.Callback) : Window.Callback by wrapped {
    private val touchListeners = mutableSetOf<(MotionEvent) -> Boolean>()

    fun addTouchListener(listener: (MotionEvent) -> Boolean) {
        touchListeners += listener
    }

    fun removeTouchListener(listener: (MotionEvent) -> Boolean) {
        touchListeners -= listener
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Iterates a copy so a listener may remove itself while the event is dispatched.
        for (listener in touchListeners.toList()) {
            if (listener(event) == true) return true
        }
        return wrapped.dispatchTouchEvent(event)
    }
}
