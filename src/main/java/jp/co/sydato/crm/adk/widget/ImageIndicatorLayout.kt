/*
 * Draws a row of dot views, one per point, and marks one as selected. Setting pointAmount rebuilds
 * every dot and keeps the old selection if it still fits. setSelected moves the mark, as
 * BannerView does on each page selection.
 */
package jp.co.sydato.crm.adk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import jp.co.tullys.app.R
import kotlin.properties.Delegates

/**
 * Default Indicator for Image dots
 */
class ImageIndicatorLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                         defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var selectedIndex = 0
    /**
     * Removing all children and re-create anew
     */
    var pointAmount : Int by Delegates.observable(0) { _, _, newValue ->
        removeAllViews()
        repeat(newValue) { addPointView() }
        if (newValue > 0) {
            // A kept index past the new end falls back to the first dot: selection 4 with 3 dots
            // becomes 0.
            if (selectedIndex >= newValue) selectedIndex = 0
            getChildAt(selectedIndex).isSelected = true
        }
    }
    private var indicatorSize : Int = 0
    private var indicatorMargin : Int = 0

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.ImageIndicatorLayout)
        // The defaults 16 and 10 are pixel values.
        indicatorSize = array.getDimension(R.styleable.ImageIndicatorLayout_indicator_size, 16f).toInt()
        indicatorMargin = array.getDimension(R.styleable.ImageIndicatorLayout_indicator_margin, 10f).toInt()
        array.recycle()
    }

    private fun addPointView() {
        val pt = View(context)
        // Square dots with equal side margins, so neighbouring dots sit twice the margin apart.
        val params = LinearLayout.LayoutParams(indicatorSize, indicatorSize).apply {
            leftMargin = indicatorMargin
            rightMargin = indicatorMargin
        }
        pt.setBackgroundResource(R.drawable.selector_point)
        addView(pt, params)
    }

    fun setSelected(position: Int) {
        // Indexes past the last dot and the current selection are ignored. Otherwise the old dot
        // is cleared before the new one is set.
        if (position > (childCount - 1)) return
        if (selectedIndex == position) return
        getChildAt(selectedIndex).isSelected = false
        getChildAt(position).isSelected = true
        selectedIndex = position
    }
}
