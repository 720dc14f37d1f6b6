/*
 * Draws a ring gauge: a round-capped track arc, a progress arc over it, and a filled circle
 * inside. Angles, colours and stroke widths come from the progressView styleable, with defaults of
 * a full circle starting at the top. setProgress turns a 0 to 1 fraction into units out of
 * maxProgress and animates currentAngle up from zero, redrawing on each frame. onDraw paints
 * track, progress and centre in that order.
 */
package jp.co.sydato.crm.adk.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.DecelerateInterpolator
import jp.co.tullys.app.R

class ProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val startAngle: Int
    private val sweepAngle: Int

    private var trackColor = 0
    private var progressColor = 0
    private var centerColor = 0
    private val trackWidth: Int
    private val progressWidth: Int

    private val trackPaint = Paint()
    private val progressPaint = Paint()
    private val centerPaint = Paint()
    private var viewWidth = 0
    private var viewHeight = 0

    /**
     * Progress is kept in ten-thousandths, so a fraction keeps four decimal places through the Int
     * animator.
     */
    private var maxProgress = 10000.toDouble()
    private var currentNum = 0.0
    /**
     * Drawn sweep of the progress arc in whole degrees, derived from currentNum.
     */
    private var currentAngle = 0

    init {
        val typeArr =
            context.obtainStyledAttributes(attrs, R.styleable.progressView)
        startAngle = typeArr.getInt(R.styleable.progressView_progress_start_angle, -90)
        sweepAngle = typeArr.getInt(R.styleable.progressView_progress_sweep_angle, 360)
        trackColor = typeArr.getColor(
            R.styleable.progressView_progress_track_color,
            Color.parseColor("#EEE3CC")
        )
        progressColor = typeArr.getColor(
            R.styleable.progressView_progress_color,
            Color.parseColor("#632B1D")
        )
        centerColor = typeArr.getColor(
            R.styleable.progressView_progress_center_color,
            Color.parseColor("#E4CB9A")
        )
        trackWidth = typeArr.getDimensionPixelSize(
            R.styleable.progressView_progress_track_width,
            spToPx(10)
        )
        progressWidth = typeArr.getDimensionPixelSize(
            R.styleable.progressView_progress_width,
            spToPx(10)
        )
        typeArr.recycle()
        setupTrackPaint()
        setupProgressPaint()
        setupCenterPaint()
    }

    fun setProgress(progress: Float, animated: Boolean = true, completation: () -> Unit = {}) {
        // Example: 0.25 becomes 2500 units, which setCurrentNum maps to 2500 * 360 / 10000 = 90
        // degrees. Each call animates from zero, not from the previous value.
        val progressValue = progress * 10000
        animateProgress(progressValue.toInt())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawTrack(canvas)
        drawProgress(canvas)
        drawCenter(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // Only exact measure specs update the size. Otherwise the last size is kept, which is zero
        // before any exact measure.
        if (widthMode == MeasureSpec.EXACTLY) viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        if (heightMode == MeasureSpec.EXACTLY) viewHeight = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(viewWidth, viewHeight)
    }

    private fun drawCenter(canvas: Canvas) {
        // The radius depends only on the width and trackWidth, so the disc reaches the ring's
        // inner edge. A 200px view with a 30px track gets a 70px radius.
        canvas.drawCircle(
            viewWidth / 2f,
            viewHeight / 2f,
            (viewWidth / 2 - trackWidth).toFloat(),
            centerPaint
        )
    }

    private fun drawTrack(canvas: Canvas) {
        // Insetting the bounds by half the stroke keeps the centred stroke inside the view; a
        // 200px view with a 30px track draws its arc on 15 to 185.
        val left = trackWidth / 2
        val top = trackWidth / 2
        val right = viewWidth - trackWidth / 2
        val bottom = viewHeight - trackWidth / 2
        val bgRectF = RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
        canvas.drawArc(
            bgRectF,
            startAngle.toFloat(),
            sweepAngle.toFloat(),
            false,
            trackPaint
        )
    }

    private fun drawProgress(canvas: Canvas) {
        val left = progressWidth / 2
        val top = progressWidth / 2
        val right = viewWidth - progressWidth / 2
        val bottom = viewHeight - progressWidth / 2
        val progressRectF = RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
        // Progress above 1 would sweep past the track, so the angle is capped at sweepAngle.
        if (currentAngle > sweepAngle) {
            currentAngle = sweepAngle
        }
        canvas.drawArc(progressRectF, startAngle.toFloat(), currentAngle.toFloat(), false, progressPaint)
    }

    private fun setupCenterPaint() {
        centerPaint.color = centerColor
        centerPaint.isAntiAlias = true
    }

    private fun setupTrackPaint() {
        trackPaint.color = trackColor
        trackPaint.isAntiAlias = true
        trackPaint.strokeWidth = trackWidth.toFloat()
        // The track has round caps while the progress arc has flat ones, so the progress ends
        // exactly at its angle.
        trackPaint.strokeCap = Paint.Cap.ROUND
        trackPaint.style = Paint.Style.STROKE
    }

    private fun setupProgressPaint() {
        progressPaint.color = progressColor
        progressPaint.isAntiAlias = true
        progressPaint.strokeWidth = progressWidth.toFloat()
        progressPaint.strokeCap = Paint.Cap.BUTT
        progressPaint.style = Paint.Style.STROKE
    }

    /**
     * Sizes in scaled pixels follow the user's font scale as well as density, and are truncated to
     * whole pixels.
     */
    private fun spToPx(sp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, sp.toFloat(),
            resources.displayMetrics
        ).toInt()
    }

    private fun animateProgress(progress: Int) {
        val progressAnimator = ValueAnimator.ofInt(0, progress)
        // The arc fills over one second and slows toward the end.
        progressAnimator.duration = 1000
        progressAnimator.interpolator = DecelerateInterpolator()
        progressAnimator.addUpdateListener { animation: ValueAnimator ->
            val value = animation.animatedValue as Int
            setCurrentNum(value.toDouble())
        }
        progressAnimator.start()
    }

    private fun setCurrentNum(newValue: Double) {
        currentNum = newValue
        // The product is a Double truncated to whole degrees: 3333 units on a 360 sweep give
        // 119.988, so 119.
        currentAngle = (currentNum * sweepAngle / maxProgress).toInt()
        invalidate()
    }
}
