/*
 * Finds the cached file for a URL off the main thread, decodes it into a possibly animated
 * Drawable, and draws it scaled to cover a view, optionally clipped to a circle with a drop
 * shadow. Both loadUrl and onSizeChanged feed computeLayout, which sets the scale, the offsets and
 * the circle buffers; draw does nothing while the scale is zero. start and stop toggle running,
 * and while it is set each draw asks the weakly held Drawable.Callback to run invalidateTask about
 * 30 ms later, which invalidates the drawable and leads to the next draw.
 */
package com.minevel.aiqua.sdk.inapp.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Movie
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.SystemClock
import androidx.core.content.ContextCompat
import com.minevel.common.MinevelLogger
import com.minevel.internal.util.ImageLoader
import com.syleza.qg.R
import java.io.File
import java.io.FileInputStream
import java.lang.ref.WeakReference
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class GifPlayer {

  companion object {
    /**
     * Delay in uptime milliseconds between one draw and the scheduled invalidation that requests
     * the next frame.
     */
    private const val INTERVAL_MS = 30L
  }

  var drawable: Drawable? = null
    private set
  /**
   * Held weakly so the player does not keep its host alive; once the host is collected, scheduling
   * and invalidation are silently skipped.
   */
  private var callbackRef: WeakReference<Drawable.Callback>? = null

  private var running = false

  private var width = 0
  private var height = 0
  private var viewWidth = 0
  private var viewHeight = 0

  /**
   * A zero scale marks the layout as not computable, and draw returns without painting.
   */
  private var scale = 0f
  private var offsetX = 0f
  private var offsetY = 0f
  /**
   * A value above zero enables circle mode and gives the circle's size in pixels.
   */
  private var diameter = 0
  private var circleBitmap: Bitmap? = null
  private var circleCanvas: Canvas? = null
  private var circlePaint: Paint? = null
  private var shadowPaint: Paint? = null

  private fun stopAnimatedDrawable() {
    // Acts only once running is false, so stop() clears the flag before it calls this method.
    if (!running) {
      when (val d = drawable) {
        is MovieDrawable -> d.stop()
        else -> if (Build.VERSION.SDK_INT >= 28) (d as? AnimatedImageDrawable)?.stop()
      }
    }
  }

  fun stop() {
    if (!running) return
    MinevelLogger.d("stop")
    running = false

    stopAnimatedDrawable()
  }

  private fun startAnimatedDrawable() {
    // Acts only while running; a load that finishes before start() leaves the drawable idle until
    // start() calls this again.
    if (!running) return
    when (val d = drawable) {
      is MovieDrawable -> d.start()
      else -> if (Build.VERSION.SDK_INT >= 28) (d as? AnimatedImageDrawable)?.apply {
        repeatCount = AnimatedImageDrawable.REPEAT_INFINITE
        start()
      }
    }
  }

  fun start() {
    if (running) return
    MinevelLogger.d("start")
    running = true

    startAnimatedDrawable()
  }

  private fun decodeMovie(file: File): MovieDrawable? {
    return try {
      FileInputStream(file).use { stream ->
        Movie.decodeStream(stream)?.let { MovieDrawable(it) }
      }
    } catch (t: Throwable) {
      // Every Throwable is logged and turned into null, so loadDrawable moves on to its fallback.
      MinevelLogger.d(t, "load movie failed: %s", file)
      null
    }
  }

  private fun loadDrawable(file: File): Drawable? {
    // Below API 28 the Movie decoder is tried first; on newer APIs, or if Movie yields null,
    // decoding falls back to Drawable.createFromStream.
    val movie = if (Build.VERSION.SDK_INT < 28) {
      decodeMovie(file)
    } else {
      null
    }
    if (movie != null) {
      return movie
    }
    return try {
      FileInputStream(file).use { stream ->
        Drawable.createFromStream(stream, null)
      }
    } catch (t: Throwable) {
      MinevelLogger.d(t, "load drawable failed: %s", file)
      null
    }
  }

  fun loadUrl(
    context: Context,
    url: String,
    callback: Drawable.Callback,
    diameter: Int,
    onSuccess: Runnable?,
    onFailure: Runnable?
  ) {
    // Each call launches a fresh main-thread scope, so onSuccess and onFailure run on the main
    // thread, while the file lookup and decoding run on the IO dispatcher.
    CoroutineScope(Dispatchers.Main).launch {
      MinevelLogger.d("load: %s, %d", url, diameter)
      this@GifPlayer.callbackRef = WeakReference(callback)
      this@GifPlayer.diameter = diameter

      val d = withContext(Dispatchers.IO) {
        val file = ImageLoader.getCacheFile(context, url)
        if (file != null) loadDrawable(file) else null
      }
      drawable = d

      this@GifPlayer.drawable?.let {
        height = it.intrinsicHeight
        width = it.intrinsicWidth
        // Bounds use the intrinsic size, and scaling is applied through the canvas in draw.
        it.setBounds(0, 0, width, height)
      }

      // Recomputed after every load attempt, since the drawable's size feeds the scale.
      computeLayout(context)

      if (drawable != null) {
        MinevelLogger.d("load url success: %b, %s, %s", running, drawable, url)
        startAnimatedDrawable()
        onSuccess?.run()
      } else {
        MinevelLogger.d("load url failed: %s", url)
        onFailure?.run()
      }
    }
  }

  fun draw(canvas: Canvas) {
    val d = drawable ?: return
    if (scale == 0f) {
      return
    }

    if (diameter > 0) {
      val bm = circleBitmap ?: return
      val c = circleCanvas ?: return
      val p = circlePaint ?: return
      val sp = shadowPaint ?: return

      // The frame is painted into the offscreen bitmap that backs circlePaint's shader, so the
      // circle drawn with that paint shows only the circular part. The shadow circle is drawn
      // first, and because its colour is transparent only its shadow layer is visible.
      bm.eraseColor(Color.TRANSPARENT)
      c.save()
      c.translate(offsetX, offsetY)
      c.scale(scale, scale)
      d.draw(c)
      c.restore()
      canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, diameter / 2f, sp)
      canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, diameter / 2f, p)
    } else {
      canvas.save()
      canvas.translate(offsetX, offsetY)
      canvas.scale(scale, scale)
      d.draw(canvas)
      canvas.restore()
    }
    if (running && isAnimated(d)) {
      // schedule next ticking, and run later
      callbackRef?.get()?.unscheduleDrawable(d, invalidateTask)
      callbackRef?.get()?.scheduleDrawable(
        d,
        invalidateTask,
        SystemClock.uptimeMillis() + INTERVAL_MS
      )
    }

  }

  private val invalidateTask = object : Runnable {
    override fun run() {
      val d = drawable ?: return
      callbackRef?.get()?.invalidateDrawable(d)
    }
  }

  fun onSizeChanged(context: Context, newWidth: Int, newHeight: Int) {
    // An unchanged size returns early, which avoids rebuilding the circle bitmap.
    if (viewWidth == newWidth && viewHeight == newHeight) {
      return
    }
    MinevelLogger.d("size changed: %dx%d -> %dx%d", viewWidth, viewHeight, newWidth, newHeight)
    viewWidth = newWidth
    viewHeight = newHeight

    computeLayout(context)
  }

  private fun isAnimated(d: Drawable): Boolean {
    if (d is MovieDrawable) {
      return true
    }
    if (Build.VERSION.SDK_INT >= 28) {
      return d is AnimatedImageDrawable
    }
    return false
  }

  private fun computeLayout(context: Context) {
    // If any dimension is zero, the layout resets and draw paints nothing.
    if (viewWidth == 0 || viewHeight == 0 || width == 0 || height == 0) {
      scale = 0f
      offsetX = 0f
      offsetY = 0f
      return
    }

    // Scaling by the larger ratio makes the image cover the view and centres the overflow. For a
    // 200x100 image in a 100x100 view, min(2, 1) = 1, so scale = 1, offsetX = (100 - 200) / 2 =
    // -50 and offsetY = 0.
    scale = 1f / min(width.toFloat() / viewWidth, height.toFloat() / viewHeight)
    offsetX = (viewWidth - width * scale) / 2f
    offsetY = (viewHeight - height * scale) / 2f

    MinevelLogger.d(
      "draw information: %f, %fx%f, %dx%d, %dx%d",
      scale,
      offsetX,
      offsetY,
      viewWidth,
      viewHeight,
      width,
      height
    )

    if (diameter > 0) {
      // A new view-sized bitmap is allocated on every layout in circle mode, and the shader clamps
      // at its edges.
      val bitmap = Bitmap.createBitmap(
        viewWidth,
        viewHeight,
        Bitmap.Config.ARGB_8888,
      )
      circleCanvas = Canvas(bitmap)

      circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
      }

      shadowPaint = Paint().apply {
        color = Color.TRANSPARENT
        val dimens = InAppDimens(context)
        setShadowLayer(
          dimens.shadowSize,
          dimens.shadowShiftX,
          dimens.shadowShiftY,
          ContextCompat.getColor(context, R.color.inapp_shadow)
        )
        MinevelLogger.d("diameter: %d, %f, %f, %f", diameter, dimens.shadowSize, dimens.shadowShiftX, dimens.shadowShiftY)
      }
      circleBitmap = bitmap
    }
  }
}
