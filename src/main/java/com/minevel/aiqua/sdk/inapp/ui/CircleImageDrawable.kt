/*
 * Draws a bitmap as a circle of fixed diameter, optionally with a drop shadow. The constructor
 * centre-crops the bitmap to a square, scales it to the diameter and wraps it in a BitmapShader on
 * the image paint. Drawing an oval over the bounds then shows the image clipped to that oval. When
 * shadows are on, a shadow oval is drawn first and the image oval over it.
 */
package com.minevel.aiqua.sdk.inapp.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import kotlin.math.min

import com.syleza.qg.R

/**
 * Generate a circle image box with shadow behind it.
 */
internal class CircleImageDrawable(context: Context, bitmap: Bitmap, private val diameter: Int, private val withShadow: Boolean) : Drawable() {

    private val imagePaint = Paint()
    private val shadowPaint = Paint()
    private val bounds = RectF()
    
    private val shadow = InAppDimens(context)
    private val shadowColor = ContextCompat.getColor(context, R.color.inapp_shadow)

    init {
        val croppedBitmap = cropToSquare(bitmap)
        // CLAMP repeats the edge pixels wherever the oval reaches past the scaled bitmap.
        val bitmapShader = BitmapShader(croppedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        applyShader(bitmapShader)
        if (withShadow)
            initShadowPaint()
    }

    /**
     * Centre crop: a 300x200 bitmap gives size 200, x=50 and y=0, so 50 columns are cut from each
     * side before the square is scaled, with filtering, to diameter by diameter.
     */
    private fun cropToSquare(bitmap: Bitmap) : Bitmap {
        val size = min(bitmap.width, bitmap.height)
        val x = (bitmap.width - size) / 2
        val y = (bitmap.height - size) / 2  
        val cropBitmap = Bitmap.createBitmap(bitmap, x, y, size, size)      
        return Bitmap.createScaledBitmap(cropBitmap, diameter, diameter, true)
    }

    private fun applyShader(shader: BitmapShader): Paint {
        imagePaint.apply {
            isAntiAlias = true
            isDither = true
            setShader(shader)
        }
        return imagePaint
    }

    private fun initShadowPaint(): Paint {
        shadowPaint.apply {
            // Colour 0 with a shadow layer means this paint is used only to cast the shadow; the
            // image oval drawn after it covers the oval's own area.
            color = 0
            setShadowLayer(shadow.shadowSize, shadow.shadowShiftX, shadow.shadowShiftY, shadowColor)
        }
        return shadowPaint
    }

    override fun draw(canvas: Canvas) {
        if (withShadow) 
            canvas.drawOval(bounds, shadowPaint)
        canvas.drawOval(bounds, imagePaint)
    }

    override fun getIntrinsicHeight() = diameter

    override fun getIntrinsicWidth() = diameter

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        this.bounds.set(bounds)
    }

    /**
     * Alpha, colour filter, dither and bitmap filtering are all applied to the image paint; the
     * shadow paint keeps its own settings.
     */
    override fun setAlpha(alpha: Int) {
        if (imagePaint.alpha != alpha) {
            imagePaint.alpha = alpha
            invalidateSelf()
        }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        imagePaint.colorFilter = colorFilter
    }

    override fun setDither(dither: Boolean) {
        imagePaint.isDither = dither
        invalidateSelf()
    }

    override fun setFilterBitmap(filterBitmap: Boolean) {
        imagePaint.isFilterBitmap = filterBitmap
        invalidateSelf()
    }

}
