/*
 * Supplies one ViewPager page per drawable id, inflating a fresh page each time and using its root
 * view as the page key, so isViewFromObject is a plain comparison.
 */
package jp.co.sydato.crm.adk.ui.bean.club

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import jp.co.sydato.crm.adk.databinding.BeansGuideViewPagerBinding

class GuidePagerAdapter(private val context: Context, private val images: List<Int>) : PagerAdapter() {

    override fun getCount(): Int = images.size

    override fun isViewFromObject(view: View, obj: Any): Boolean  = view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val viewBinding = BeansGuideViewPagerBinding.inflate(LayoutInflater.from(context), container, false)
        viewBinding.indicatorImage.setImageDrawable(context.getDrawable(images[position]))
        container.addView(viewBinding.getRoot())
        return viewBinding.getRoot()
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The cast expects the page layout's root to be a ConstraintLayout; any other root type
        // would throw here.
        container.removeView(obj as ConstraintLayout)
    }
}
