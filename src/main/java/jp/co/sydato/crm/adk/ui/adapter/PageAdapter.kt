/*
 * Shows a list of items in a ViewPager, and each page is a plain View built by the supplied
 * factory. instantiateItem adds that view to the container and returns it as the page key.
 * isViewFromObject matches views to keys by equality, and destroyItem removes the view. setItems
 * replaces the list and notifies the pager.
 */
package jp.co.sydato.crm.adk.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class PageAdapter<T>(
    instantiateItem: (T, Int) -> View
) : PagerAdapter() {

    private val pageFactory: (T, Int) -> View = instantiateItem

    private var items: List<T> = ArrayList()

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount() = items.size

    override fun getItemPosition(obj: Any): Int {
        // POSITION_NONE makes the pager drop all existing pages after setItems and rebuild
        // them from the current items.
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The pager asks only for positions below getCount, so the index stays within items.
        return pageFactory(items[position], position).also {
            container.addView(it)
        }
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    /**
     * Together with POSITION_NONE in getItemPosition, this call makes every page be rebuilt from
     * the new list.
     */
    fun setItems(value: List<T>) {
        items = value
        notifyDataSetChanged()
    }
}
