/*
 * Shows a guide overlay in a full-screen translucent dialog. The builder collects the anchor and
 * the options, build hands them to GuideView, and show places the guide after the root's first
 * layout. Touches on the root are sorted into anchor, guide or outside by position and may dismiss
 * the overlay. Back cancels it when cancelable, and dismiss reports how it ended to the listener
 * only once.
 */
package jp.co.sydato.crm.adk.util

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout

/** How a guide view was dismissed. */
enum class GuideDismissType {
    /** A touch on the highlighted anchor, which always dismisses. */
    TARGET,
    /**
     * A touch on the guide layout outside the anchor, when dismissOnGuideTouch is on.
     */
    GUIDE,
    /**
     * A touch on neither the anchor nor the guide, when dismissOnOutsideTouch is on.
     */
    OUTSIDE,
    /**
     * Cancelling the dialog, as with back, when cancelable is on.
     */
    BACK,
}

/**
 * A guide shown over the screen: the anchor stays highlighted and the guide layout is placed below
 * it, its pointer view centred on the anchor. Both name sets (`setX` and the short forms) set the
 * same options.
 */
class GuideViewBuilder(internal val context: Context, internal val anchor: View) {
    /**
     * Used for the highlight in place of the anchor's measured height.
     */
    internal var anchorHeight = 0
    internal var guide: View? = null
    /**
     * Picks the view inside guide that is centred on the anchor; the default picks the guide
     * itself.
     */
    internal var pointer: (View) -> View = { it }
    internal var dismissOnOutsideTouch = true
    internal var dismissOnGuideTouch = true
    internal var cancelable = true
    internal var shadow = true
    internal var offsetX = 0
    internal var offsetY = 0
    internal var highlightPadding = 0
    internal var dismissListener: GuideViewDismissListener? = null

    fun setGuideLayout(anchorHeight: Int, guide: View, pointer: (View) -> View) = apply {
        this.anchorHeight = anchorHeight
        this.guide = guide
        this.pointer = pointer
    }

    fun setDismissOnOutsideTouch(value: Boolean) = apply { dismissOnOutsideTouch = value }
    fun setDismissOnGuideTouch(value: Boolean) = apply { dismissOnGuideTouch = value }
    fun setOffsetX(value: Int) = apply { offsetX = value }
    fun setOffsetY(value: Int) = apply { offsetY = value }
    fun setHighlightPadding(value: Int) = apply { highlightPadding = value }
    fun setDismissListener(listener: GuideViewDismissListener) = apply { dismissListener = listener }

    fun anchorTo(anchorHeight: Int, guide: View, pointer: (View) -> View) = setGuideLayout(anchorHeight, guide, pointer)
    fun dismissOnTouch(value: Boolean) = setDismissOnGuideTouch(value).setDismissOnOutsideTouch(value)
    fun cancelable(value: Boolean) = apply { cancelable = value }
    fun shadow(value: Boolean) = apply { shadow = value }
    fun offsetY(value: Int) = setOffsetY(value)
    fun padding(value: Int) = setHighlightPadding(value)
    fun onDismiss(listener: GuideViewDismissListener) = setDismissListener(listener)

    /**
     * GuideView keeps this builder and reads its fields in show, so setters called after build
     * still count if they run before show.
     */
    fun build() = GuideView(this)
}

class GuideView internal constructor(private val options: GuideViewBuilder) {
    private val dialog = Dialog(options.context, android.R.style.Theme_Translucent_NoTitleBar)
    /**
     * Makes dismiss run once, so the listener hears only the first way the guide ended.
     */
    private var dismissed = false

    @SuppressLint("ClickableViewAccessibility")
    fun show() {
        val guide = checkNotNull(options.guide) { "no guide layout" }
        val root = FrameLayout(options.context)
        if (options.shadow) root.setBackgroundColor(0x99000000.toInt())
        (guide.parent as? ViewGroup)?.removeView(guide)
        // A view that has a parent cannot be added elsewhere, which is why the guide is first
        // removed from any previous parent.
        root.addView(guide, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val highlight = Rect()
        // Posted so positions and sizes are known after layout; until it runs, highlight is empty,
        // and an empty Rect contains no point.
        root.post {
            val rootAt = IntArray(2).also { root.getLocationOnScreen(it) }
            val anchorAt = IntArray(2).also { options.anchor.getLocationOnScreen(it) }
            val padding = options.highlightPadding
            // Coordinates are relative to root: with root at 0,0, the anchor at 100,300, width 80,
            // anchorHeight 40 and padding 8, the highlight is 92,292 to 188,348.
            highlight.set(anchorAt[0] - rootAt[0] - padding, anchorAt[1] - rootAt[1] - padding,
                anchorAt[0] - rootAt[0] + options.anchor.width + padding, anchorAt[1] - rootAt[1] + options.anchorHeight + padding)
            guide.y = (highlight.bottom + options.offsetY).toFloat()
            // The pointer view of the guide is centred on the anchor.
            val pointer = options.pointer(guide)
            val pointerAt = IntArray(2).also { pointer.getLocationOnScreen(it) }
            // Subtracting guide.x leaves the pointer's offset inside the guide: 30 px in and 20 px
            // wide gives 40, so with the highlight centre at 140, guide.x becomes 100 plus
            // offsetX.
            val pointerCenter = pointerAt[0] - rootAt[0] - guide.x + pointer.width / 2f
            guide.x = highlight.exactCenterX() - pointerCenter + options.offsetX
        }
        root.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                val onGuide = event.x >= guide.x && event.x < guide.x + guide.width && event.y >= guide.y && event.y < guide.y + guide.height
                // The anchor is checked first, so a touch on both the anchor and the guide counts
                // as TARGET.
                when {
                    highlight.contains(event.x.toInt(), event.y.toInt()) -> dismiss(GuideDismissType.TARGET)
                    onGuide && options.dismissOnGuideTouch -> dismiss(GuideDismissType.GUIDE)
                    !onGuide && options.dismissOnOutsideTouch -> dismiss(GuideDismissType.OUTSIDE)
                }
            }
            true
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(options.cancelable)
        dialog.setOnCancelListener { dismiss(GuideDismissType.BACK) }
        dialog.show()
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun dismiss(type: GuideDismissType) {
        if (dismissed) return
        dismissed = true
        dialog.dismiss()
        options.dismissListener?.onGuideViewDismissed(type)
    }
}

fun showGuide(guide: GuideView) = guide.show()
