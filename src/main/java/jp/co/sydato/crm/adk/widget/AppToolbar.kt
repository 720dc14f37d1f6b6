/*
 * Centers the title horizontally. A reflective handle on the base Toolbar's private title TextView
 * is kept, and after every normal layout pass that view is shifted to the middle of the toolbar's
 * width.
 */
package jp.co.sydato.crm.adk.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import jp.co.tullys.app.R

class AppToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                           defStyleAttr: Int = R.attr.toolbarStyle): Toolbar(context, attrs, defStyleAttr) {

    private var titleView: TextView? = Toolbar::class.java.getDeclaredField("mTitleTextView").let {
        it.isAccessible = true
        it.get(this) as? TextView
    }

    /**
     * Put Title at center of Toolbar
     *
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        titleView?.let {
            // Offset from the current left edge to the centered one. With width 400 and a title at
            // 72..172: (400-100)/2-72 = 78, so the title moves to 150..250.
            val center = (right - left - it.right + it.left) / 2 - it.left
            it.layout(it.left + center, it.top, it.right + center, it.bottom)
        }
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        // Keep a reference to the toolbar's internal title view for centering
        val titleField = Toolbar::class.java.getDeclaredField("mTitleTextView")
        titleField.isAccessible = true
        // Read again because the base Toolbar creates its title view lazily in setTitle, so the
        // read at construction can be null.
        titleView = titleField.get(this) as? TextView
    }
}
