/*
 * Jumps the list to a position, then runs a CenterSmoothScroller aimed at that same position
 * through the layout manager. Nothing scrolls smoothly when no layout manager is set.
 */
package jp.co.sydato.crm.adk.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class ScrollCenterRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defaultStyle: Int = 0)
    : RecyclerView(context, attrs, defaultStyle) {

    fun scrollToCenter(position: Int) {
        scrollToPosition(position)
        val smoothScroller = CenterSmoothScroller(context)
        smoothScroller.targetPosition = position
        layoutManager?.startSmoothScroll(smoothScroller)
    }
}
