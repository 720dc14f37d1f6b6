/*
 * View helpers: finding the host Activity, waiting for size, hiding the keyboard, debounced
 * clicks, visibility, and a click guard that watches the next gesture through the window's
 * TouchInterceptingCallback.
 */
package jp.co.sydato.crm.adk.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Shared by every guarded view; set on the touch-down after a guarded click and cleared after that
 * gesture ends, while it blocks further guarded clicks.
 */
private var touchBusy = false
fun View.attachGuard() {
    val activity = this.activity
    setOnClickListener {
        if (!touchBusy) {
            activity.setFullScreenBrightness(true)
            val window = activity.window
            val callback = window.callbackWrapper
            // lateinit lets the lambda refer to itself, so it can unregister on up or cancel.
            lateinit var listener: (MotionEvent) -> Boolean
            listener = { event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchBusy = true
                        activity.setFullScreenBrightness(false)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        callback.removeTouchListener(listener)
                        // The nested post runs after work queued during this event, so a click
                        // fired by this same up still sees touchBusy set.
                        post { post { touchBusy = false } }
                    }
                }
                false
            }
            callback.addTouchListener(listener)
        }
    }
}

/**
 * Unwraps ContextWrapper layers until it finds an Activity and throws IllegalArgumentException if
 * there is none.
 */
val View.activity: Activity
    get() {
        var context = getContext()
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        throw IllegalArgumentException()
    }

fun View.whenSizeKnown(callback: (width: Int, height: Int) -> Unit) {
    // Runs at once if either side is non-zero, and again on the next layout change, so it may fire
    // twice.
    if (width > 0 || height > 0) {
        callback(width, height)
    }
    addOnLayoutChangeListener(object: View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            // One-shot: it removes itself before calling back.
            removeOnLayoutChangeListener(this)
            callback(width, height)
        }
    })
}

fun View.hideKeyboard() {
    val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputManager.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * ボタンの連打防止
 *
 * @param action クリック時の処理
 */
fun View.setDebouncedClickListener(action: () -> Unit) {
    setOnClickListener(DebouncedClickListener(action))
}

/**
 * View 表示/非表示
 *
 * @param value 表示させたい場合は true, 逆に表示させたくない場合は false
 */
fun View.setVisible(value: Boolean) {
    // INVISIBLE keeps the view's layout space; it never uses GONE.
    this.visibility = if (value) View.VISIBLE else View.INVISIBLE
}
