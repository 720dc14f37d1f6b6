/*
 * Stands in as a Window.Callback so touch events can be observed without changing how the window
 * handles them. It captures the window's current callback when constructed and forwards every
 * callback to it. Only dispatchTouchEvent first hands the event to a ScrollTracker built for the
 * given view and logger. detach clears the tracker's target and puts the captured callback back on
 * the window, so it should get the same window the wrapper was built from.
 */
package com.minevel.internal.aideal

import android.content.Context
import android.view.ActionMode
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent

internal class WindowCallbackWrapper(
    context: Context,
    window: Window,
    behaviorLogger: BehaviorLogger,
    view: View?
) : Window.Callback {
    /**
     * Read once at construction, and every forwarded call and detach use this value even if other
     * code later changes the window's callback.
     */
    private val originalCallback = window.callback
    /**
     * The tracker is pointed at the given view right away, and a null view is passed as is.
     */
    private val touchTracker = ScrollTracker(context, behaviorLogger).apply {
        setScrollTarget(view)
    }

    /**
     * Releases the tracker's view reference first, then restores the captured callback on the
     * window.
     */
    fun detach(window: Window) {
        touchTracker.setScrollTarget(null)
        window.callback = originalCallback
    }

    /**
     * Apart from touch dispatch, each override forwards to the captured callback and returns its
     * result unchanged.
     */
    override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean {
        return originalCallback.dispatchGenericMotionEvent(event)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        return originalCallback.dispatchKeyEvent(event)
    }

    override fun dispatchKeyShortcutEvent(event: KeyEvent?): Boolean {
        return originalCallback.dispatchKeyShortcutEvent(event)
    }

    override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent?): Boolean {
        return originalCallback.dispatchPopulateAccessibilityEvent(event)
    }

    /**
     * The tracker sees the event first, but the return value comes from the original callback
     * alone, so that callback decides whether the touch is consumed.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        touchTracker.handleTouchEvent(event)
        return originalCallback.dispatchTouchEvent(event)
    }

    override fun dispatchTrackballEvent(event: MotionEvent?): Boolean {
        return originalCallback.dispatchTrackballEvent(event)
    }

    override fun onActionModeFinished(mode: ActionMode?) {
        originalCallback.onActionModeFinished(mode)
    }

    override fun onActionModeStarted(mode: ActionMode?) {
        originalCallback.onActionModeStarted(mode)
    }

    override fun onAttachedToWindow() {
        originalCallback.onAttachedToWindow()
    }

    override fun onContentChanged() {
        originalCallback.onContentChanged()
    }

    /**
     * Panel and menu callbacks pass the feature id through, so the original callback decides which
     * panel is created or shown.
     */
    override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean {
        return originalCallback.onCreatePanelMenu(featureId, menu)
    }

    override fun onCreatePanelView(featureId: Int): View? {
        return originalCallback.onCreatePanelView(featureId)
    }

    override fun onDetachedFromWindow() {
        originalCallback.onDetachedFromWindow()
    }

    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean {
        return originalCallback.onMenuItemSelected(featureId, item)
    }

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        return originalCallback.onMenuOpened(featureId, menu)
    }

    override fun onPanelClosed(featureId: Int, menu: Menu) {
        originalCallback.onPanelClosed(featureId, menu)
    }

    override fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean {
        return originalCallback.onPreparePanel(featureId, view, menu)
    }

    /**
     * Both search overloads are forwarded separately, since the platform may call either one.
     */
    override fun onSearchRequested(): Boolean {
        return originalCallback.onSearchRequested()
    }

    override fun onSearchRequested(searchEvent: SearchEvent?): Boolean {
        return originalCallback.onSearchRequested(searchEvent)
    }

    override fun onWindowAttributesChanged(attrs: WindowManager.LayoutParams?) {
        originalCallback.onWindowAttributesChanged(attrs)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        originalCallback.onWindowFocusChanged(hasFocus)
    }

    /**
     * Both action-mode overloads are forwarded, and the second also passes the action mode type
     * through.
     */
    override fun onWindowStartingActionMode(callback: ActionMode.Callback?): ActionMode? {
        return originalCallback.onWindowStartingActionMode(callback)
    }

    override fun onWindowStartingActionMode(
        callback: ActionMode.Callback?, type: Int
    ): ActionMode? {
        return originalCallback.onWindowStartingActionMode(callback, type)
    }
}
