/*
 * Adapts the view model's category list to ViewPager pages. The count and each page's category are
 * read from that list on every call, and each page binding receives the view model, the row
 * presenter and its category id. Returning POSITION_NONE rebuilds every page on
 * notifyDataSetChanged, so a reordered list never leaves a page showing another category's menus.
 */
package jp.co.sydato.crm.adk.ui.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.PagerAdapter
import jp.co.sydato.crm.adk.data.service.Category
import jp.co.sydato.crm.adk.databinding.PagerMenusBinding
import jp.co.tullys.app.R

/**
 * One page (pager_menus) for each category. A page shows the view model's menus of its category id
 * and follows that map by itself, so only a category change needs notifyDataSetChanged.
 */
class MenusPagerAdapter(
    private val menuViewModel: MenuViewModel,
    private val menuItemData: MenuItemData,
) : PagerAdapter() {

    /**
     * Throws for a position outside the list. Callers pass pager or strip positions, which are
     * bounded by the same list through getCount.
     */
    fun getCategory(position: Int): Category = menuViewModel.getCategoryList()[position]

    override fun getCount(): Int = menuViewModel.getCategoryList().size

    override fun getPageTitle(position: Int): CharSequence? = getCategory(position).name

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val binding = DataBindingUtil.inflate<PagerMenusBinding>(
            LayoutInflater.from(container.context),
            R.layout.pager_menus,
            container,
            false
        ).apply {
            setMenuItemModel(menuItemData)
            setMenuVm(menuViewModel)
            // The binding looks the page's menus up by category id, not by pager position.
            setPosition(getCategory(position).id)
        }
        container.addView(binding.root)
        return binding.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = obj == view

    // Pages are rebuilt on notifyDataSetChanged, since their category comes from the position.
    override fun getItemPosition(obj: Any): Int = POSITION_NONE
}
