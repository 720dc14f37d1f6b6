/*
 * Draws an animated image through a GifPlayer and runs playback only while the view can be seen.
 * Every callback that changes attachment, visibility, screen state or size funnels into
 * updatePlayback, which starts the player and requests an animation frame when all conditions
 * hold, and stops it otherwise. The Drawable.Callback overrides let drawables redraw this view and
 * schedule work on its message queue.
 */
package com.minevel.aiqua.sdk.inapp.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import com.minevel.common.MinevelLogger

internal class GifView(context: Context, attrs: AttributeSet?, defStyle: Int) :
    View(context, attrs, defStyle) {

    private var play: GifPlayer? = null
    private var attached = false
    private var screenState: Int = SCREEN_STATE_ON

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        updatePlayback()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        updatePlayback()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        updatePlayback()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        updatePlayback()
    }

    override fun onScreenStateChanged(screenState: Int) {
        super.onScreenStateChanged(screenState)
        this.screenState = screenState
        updatePlayback()
    }

    override fun invalidateDrawable(drawable: Drawable) {
        invalidate()
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, whenMs: Long) {
        // The absolute uptime target becomes a relative delay: a whenMs 40 ms after now posts the
        // runnable with delay 40.
        postDelayed(what, whenMs - SystemClock.uptimeMillis())
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        removeCallbacks(what)
    }

    override fun onDraw(canvas: Canvas) {
        play?.draw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        play?.let {
            it.onSizeChanged(context, (right - left), (bottom - top))
        }
        updatePlayback()
    }

    /**
     * The player is created once and reused for later URLs. The first callback re-checks playback
     * state and the second runs whenFailed.
     */
    fun play(url: String, frameSize: Int, whenFailed: Runnable) {
        if (play == null) {
            play = GifPlayer()
            MinevelLogger.Loggers.d("create player: %s, %d", play!!, frameSize)
        }
        play?.let {
            it.loadUrl(
                context,
                url,
                this,
                frameSize,
                { updatePlayback() },
                { whenFailed.run() })
        }
    }

    private fun updatePlayback() {
        // The size must also be non-zero, so playback waits for the first layout even when the
        // view is attached and visible.
        if (attached && screenState == SCREEN_STATE_ON && visibility == VISIBLE && windowVisibility == VISIBLE && width > 0 && height > 0) {
            play?.start()
            postInvalidateOnAnimation()
        } else {
            play?.stop()
        }
    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

}
