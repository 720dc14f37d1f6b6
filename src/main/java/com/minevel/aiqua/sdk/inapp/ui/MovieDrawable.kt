/*
 * Plays an animated Movie as a Drawable, choosing the frame from the time since start(), modulo
 * the movie's duration. By default, frames are drawn straight onto the target canvas. Setting an
 * alpha below 255 or a colour filter switches to an offscreen path. Frames are then drawn into a
 * bitmap the size of the movie and painted through a BitmapShader paint that carries the alpha and
 * the filter. Going back to full alpha with no filter drops the offscreen objects again.
 */
package com.minevel.aiqua.sdk.inapp.ui

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Movie
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.SystemClock

import com.minevel.common.MinevelLogger

internal class MovieDrawable(private val movie: Movie) : Drawable() {

    private val duration: Int = movie.duration()

    /**
     * Zero means stopped; draw then leaves the movie's time unchanged, so the last frame set stays
     * on screen.
     */
    private var startTime: Long = 0

    private var paint: Paint? = null
    private var frameBitmap: Bitmap? = null
    private var frameCanvas: Canvas? = null

    /**
     * Allocates the offscreen bitmap, canvas and paint only once. If the movie reports no positive
     * size, nothing is created, and alpha or filter changes have no effect.
     */
    private fun checkPaint() {
        if (frameBitmap == null && movie.width() > 0 && movie.height() > 0) {
            val bitmap = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888)
            frameBitmap = bitmap
            frameCanvas = Canvas(bitmap)
            val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            }
            paint = p
        }
    }

    private fun freePaint() {
        paint?.let {
            // The offscreen objects are released only when neither a reduced alpha nor a filter
            // still needs the paint.
            if (it.alpha == 255 && it.colorFilter == null) {
                frameCanvas = null
                paint = null
                frameBitmap = null
            }
        }
    }
    
    fun start() {
        MinevelLogger.d("start: %d", duration)
        startTime = SystemClock.uptimeMillis()
    }

    fun stop() {
        MinevelLogger.d("stop")
        startTime = 0
    }

    override fun draw(canvas: Canvas) {
        
        if (startTime > 0 && duration > 0) {
            // Example: started at 1000 ms, now 3500 ms, duration 1000 ms, which gives a frame time
            // of 500.
            val timeDiff = (SystemClock.uptimeMillis() - startTime) % duration
            movie.setTime(timeDiff.toInt())
        }

        paint?.let {
            // The frame is drawn into the offscreen bitmap first, so the shader paint applies the
            // alpha and filter when it fills the canvas.
            movie.draw(frameCanvas, 0f, 0f)
            canvas.drawPaint(it)
        } ?: movie.draw(canvas, 0f, 0f)
        
    }

    /**
     * Without the offscreen paint no alpha or filter is stored here, so the base Drawable values
     * are returned.
     */
    override fun getAlpha() = paint?.alpha ?: super.getAlpha()

    override fun getColorFilter() = paint?.colorFilter ?: super.getColorFilter()

    override fun getIntrinsicHeight() = movie.height()

    override fun getIntrinsicWidth() = movie.width()

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun setAlpha(alpha: Int) {
        // Full alpha is written to any existing paint before freeing, so a paint kept for a
        // remaining filter has alpha 255.
        if (alpha >= 255) {
            paint?.alpha = alpha
            freePaint()
            return
        }

        checkPaint()
        
        paint?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        if (colorFilter == null) {
            paint?.colorFilter = null
            freePaint()
            return
        }

        checkPaint()

        paint?.colorFilter = colorFilter
    }
}
