/*
 * Draws a speech-bubble message: a rounded box holding wrapped text, with a small triangle
 * pointing out of its left or right side. The constructor does all layout once. It measures the
 * text to pick a width, wraps the text into a StaticLayout to get the height, prepares the paints,
 * and builds the triangle path from that width and height. draw then paints the box shadow, the
 * triangle, the box fill and the text, in that order, using the rect last passed to
 * onBoundsChange.
 */
package com.minevel.aiqua.sdk.inapp.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.core.content.ContextCompat
import kotlin.math.min

import com.syleza.qg.R

/**
 * A quad-shape message box, with right or left side triangle. Box consists of the following:
 *
 * Text: rendered task message via [TextPaint] and [StaticLayout].
 * Box:  Rounded rectangle via [RectF] and [Paint].
 * Triangle: Path via [Path] and [Paint].
 */
internal class BubbleDrawable(context: Context,
                              private val messageText: String,
                              boxMaxWidth: Float,
                              private val direction: Direction) : Drawable() {

    private val textPaint = TextPaint()
    private val strokePaint = Paint()
    private val trianglePath = Path()
    private val shadowPaint = Paint()
    private val boxPaint = Paint()
    private val boxRect = RectF()

    /**
     * Supplies the shadow blur, the shadow offset and the badge size; the badge size limits how
     * far down the triangle tip can sit.
     */
    private val shadow = InAppDimens(context)
    /**
     * Resource dimensions are read in pixels, and padding is applied on every side of the text.
     */
    private val padding = context.resources.getDimension(R.dimen.message_padding)
    private val cornerRadius = context.resources.getDimension(R.dimen.message_corner_radius)
    private val triangleSize = context.resources.getDimension(R.dimen.message_box_triangle_size)
    private val triangleMargin = context.resources.getDimension(R.dimen.message_box_triangle_margin)
    private val textSize = context.resources.getDimension(R.dimen.message_text_size)
    private val textColor = ContextCompat.getColor(context, R.color.message_text)
    private val backgroundColor = ContextCompat.getColor(context, R.color.message_background)
    private val shadowColor = ContextCompat.getColor(context, R.color.inapp_shadow)

    /**
     * Intrinsic size in pixels, fixed at construction; the width includes triangleMargin, the
     * strip kept free for the triangle.
     */
    private val width: Int
    private val height: Int
    private val textLayout: StaticLayout

    init {
        // The text paint must carry its size before computeWidth measures the message; otherwise
        // the width would be measured at the default text size.
        setupTextPaint()
        width = computeWidth(boxMaxWidth)
        // The layout width leaves room for padding on both sides and for the triangle strip, so
        // the text wraps inside the box; the height then adds the vertical padding back.
        val paddingSum = 2 * padding.toInt()
        textLayout = StaticLayout(messageText,
                textPaint,
                width - triangleMargin.toInt() - paddingSum,
                Layout.Alignment.ALIGN_NORMAL,
                1f,
                0f,
                false)
        height = textLayout.height + paddingSum
        //draw paints
        initBoxPaint()
        initShadowPaint()
        initStrokePaint()
        //draw path
        buildTrianglePath()
    }

    /**
     * Takes the one-line text width plus both paddings plus the triangle strip, capped at
     * maxWidth. For example, text 100, padding 8 and margin 10 give 126. With a maxWidth of 120
     * the result is 120, and the text then wraps at 120-10-16=94 pixels.
     */
    private fun computeWidth(maxWidth: Float) : Int {
        val width = textPaint.measureText(messageText) + 2 * padding + triangleMargin
        return if (width <= maxWidth) width.toInt() else maxWidth.toInt()
    }

    /**
     * Generate triangle points, and flip to the right side if necessary.
     *      [1]
     *     / |
     * [0]   |
     *     \ |
     *      [2]
     */
    private fun computePoints() : Array<Pair<Float, Float>> {
        // The tip sits at the box's vertical middle, but never lower than half the badge size, so
        // in a tall box it lines up with the badge rather than with the box centre.
        val tipY = min(height.toFloat()/2, shadow.badgeSize/2)
        val points = arrayOf(
            Pair(0f, tipY),
            Pair(triangleSize, (tipY - triangleSize / 2)),
            Pair(triangleSize, (tipY + triangleSize / 2))
        )

        // Points are built for a left-pointing triangle. For RIGHT, each x is mirrored about the
        // drawable width, so with width 126 and triangleSize 10 the tip moves to x=126 and the
        // base to x=116.
        return if (direction == Direction.LEFT)
            points
        else 
            Array(3) { i ->
                Pair(width.toFloat() - points[i].first, points[i].second)}
    }

    private fun initBoxPaint(): Paint {
        boxPaint.isAntiAlias = true
        boxPaint.isDither = true
        boxPaint.color = backgroundColor
        return boxPaint
    }

    private fun initShadowPaint(): Paint {
        shadowPaint.apply {
            isAntiAlias = true
            isDither = true
            color = backgroundColor
            setShadowLayer(shadow.shadowSize, shadow.shadowShiftX, shadow.shadowShiftY, shadowColor)
        }
        return shadowPaint
    }

    private fun setupTextPaint(): TextPaint {
        textPaint.apply {
            isAntiAlias = true
            color = textColor
            textAlign = Paint.Align.LEFT
            textSize = this@BubbleDrawable.textSize
        }
        return textPaint
    }

    private fun initStrokePaint(): Paint {
        strokePaint.apply {
            // FILL_AND_STROKE with a 4-pixel stroke makes the triangle reach 2 pixels past its
            // path, so its base overlaps the box edge.
            strokeWidth = 4f
            color = backgroundColor
            style = Paint.Style.FILL_AND_STROKE
            isAntiAlias = true
            setShadowLayer(shadow.shadowSize, shadow.shadowShiftX, shadow.shadowShiftY, shadowColor)
        }
        return strokePaint
    }

    private fun buildTrianglePath() {
        val points = computePoints()
        trianglePath.apply {
            // The path runs from point 2 to 0, then 1, then back to 2, forming one closed
            // triangle.
            fillType = Path.FillType.EVEN_ODD
            moveTo(points[2].first, points[2].second)
            for (i in 0..2)
                lineTo(points[i].first, points[i].second)
            close()
        }
    }

    override fun draw(canvas: Canvas) {
        // The box is narrowed by triangleMargin on the triangle's side, so the triangle fits in
        // that strip.
        val rectF = when(direction) {
            Direction.LEFT -> RectF(boxRect.left + triangleMargin, boxRect.top, boxRect.right, boxRect.bottom)
            Direction.RIGHT -> RectF(boxRect.left, boxRect.top, boxRect.right - triangleMargin, boxRect.bottom)
        }
        // The shadowed box comes first, then the triangle with its own shadow, then the plain box
        // fill on top, so the triangle's shadow does not show over the box.
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, shadowPaint)
        canvas.drawPath(trianglePath, strokePaint)
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, boxPaint)
        canvas.save()
        // The text origin is shifted past the triangle strip only when the triangle is on the
        // left; padding moves it in from the box edge and down from the top.
        val xPosition = when(direction) {
            Direction.LEFT -> triangleMargin + padding
            Direction.RIGHT -> padding
        }
        canvas.translate(xPosition, padding)
        textLayout.draw(canvas)
        canvas.restore()
    }

    override fun getIntrinsicHeight() = height

    override fun getIntrinsicWidth() = width

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /**
     * The bounds are stored for draw, which builds the box rect from them on every call.
     */
    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        boxRect.set(bounds)
    }

    override fun setAlpha(alpha: Int) {
        if (shadowPaint.alpha != alpha) {
            shadowPaint.alpha = alpha
            invalidateSelf()
        }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        shadowPaint.colorFilter = colorFilter
    }

    override fun setDither(dither: Boolean) {
        shadowPaint.isDither = dither
        invalidateSelf()
    }

    override fun setFilterBitmap(filterBitmap: Boolean) {
        shadowPaint.isFilterBitmap = filterBitmap
        invalidateSelf()
    }

}
