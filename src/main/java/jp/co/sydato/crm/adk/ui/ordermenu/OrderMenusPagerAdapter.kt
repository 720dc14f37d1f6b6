/*
 * Provides a ViewPager adapter that repeats the view model's categories categoryRounds times to
 * give a long, wrap-around page range, and maps each page to a category modulo the category count.
 * Each page inflates a layout bound to this adapter, the view model and the category id, and is
 * tagged with its absolute position. A page-change listener finds the selected page by that tag
 * and, when its category is the view model's selected one, registers a map callback that scrolls
 * the page's grid to the view model's current page when that category's menus change. Category
 * changes from the view model rebuild every page and are passed on through onCategoryChanged.
 */
package jp.co.sydato.crm.adk.ui.ordermenu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableMap
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import jp.co.sydato.crm.adk.data.service.Category
import jp.co.sydato.crm.adk.data.service.MobileOrderMenu
import jp.co.sydato.crm.adk.databinding.LayoutOrderMenusPagerBinding
import jp.co.tullys.app.R

typealias MobileOrderMenuMap = ObservableMap<Int, List<MobileOrderMenu>>

@Suppress("UNCHECKED_CAST")
class OrderMenusPagerAdapter(
    private val dataSource: OrderMenuViewModel,
    private val activity: OrderMenuActivity,
    private val viewPager: ViewPager,
) : PagerAdapter(), OrderMenuViewModel.OrderMenuObserver {

    companion object {
        /**
         * With 4 categories getCount is 40000 and page 21 shows categories[21 % 4], that is
         * categories[1].
         */
        private const val categoryRounds = 10000
    }

    init {
        // observe data
        dataSource.addObserver(this)

        // メニューリスナー設定
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Pages are tagged with their absolute position in instantiateItem; the view may
                // not exist yet, so both lookups can yield null.
                val view = viewPager.findViewWithTag<View>(position)
                val recyclerView = view?.findViewById<RecyclerView>(R.id.rv_order_menu_list)

                // A position of -1 means the callback has never been registered, so there is
                // nothing to remove yet.
                if (mapListener.position != -1) {
                    onMenuChanged = null
                    dataSource.menusByCategory.removeOnMapChangedCallback(mapListener)
                }

                // Only a page showing the view model's selected category gets the callback.
                if (position % getCategoryCount() == dataSource.indexOfCategory(dataSource.selectedCategoryId)) {
                    // The lambda captures this page's RecyclerView and reacts only to map changes
                    // for the selected category id.
                    onMenuChanged = { _, category ->
                        if (category == dataSource.selectedCategoryId) {
                            recyclerView?.let {
                                val layoutManager = it.layoutManager as GridLayoutManager
                                layoutManager.scrollToPositionWithOffset(dataSource.currentPage, 0)
                            }
                        }
                    }
                    mapListener.position = position
                    dataSource.menusByCategory.addOnMapChangedCallback(mapListener)
                }
            }
        })
    }

    var onCategoryChanged: (() -> Unit)? = null

    // Pageに登録されたMenu要素の変更通知
    private var onMenuChanged: ((MobileOrderMenuMap, Int) -> Unit)? = null

    // One shared callback is re-registered on each qualifying page change; position records the
    // page it was last attached for.
    private val mapListener = object : ObservableMap.OnMapChangedCallback<MobileOrderMenuMap, Int, List<MobileOrderMenu>>() {
        var position = -1

        override fun onMapChanged(map: MobileOrderMenuMap, key: Int?) {
            // A null key is ignored, so onMenuChanged is never invoked without a category id.
            if (key != null) {
                onMenuChanged?.invoke(map, key)
            }
        }
    }

    fun bindItem(binding: ViewDataBinding, item: Any, position: Int) {
        activity.bindItem(binding, item, position)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Guards the modulo in getCategory, which would otherwise divide by zero.
        if (getCategoryCount() == 0)
            return null
        return getCategory(position).name
    }

    // Categories

    fun getCategory(position: Int): Category = dataSource.categories[position % getCategoryCount()]

    fun getCategoryCount(): Int = dataSource.categories.size

    // Order menus

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // instantiateItem returns the root view as the page key, so the key can be removed
        // directly.
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return getCategoryCount() * categoryRounds
    }

    override fun getItemPosition(obj: Any): Int {
        // Marks every page as stale, so notifyDataSetChanged recreates all pages against the new
        // category list.
        return PagerAdapter.POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // categoryIdに対応したメニューリストを各Viewが持つようにする
        val view =
            DataBindingUtil.inflate<LayoutOrderMenusPagerBinding>(
                LayoutInflater.from(container.context),
                R.layout.layout_order_menus_pager,
                container,
                false
            )
                .apply {
                    menu = this@OrderMenusPagerAdapter
                    item = dataSource
                    // The binding's position variable receives the category id, not the page
                    // index.
                    this.position = getCategory(position).id
                    // Lets onPageSelected locate this page with findViewWithTag.
                    root.tag = position
                }

        container.addView(view.root)
        return view.root
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Matches the root view returned from instantiateItem.
        return obj == view
    }

    override fun onDataChanged(dt: OrderMenuViewModel.DataType) {
        when (dt) {
            // Menu changes are handled through the map callback, not here.
            OrderMenuViewModel.DataType.MENU -> {
                // do nothing
            }
            OrderMenuViewModel.DataType.CATEGORY -> {
                notifyDataSetChanged()

                // MenuCategoryAdapter hooks this to rebuild its selection after the pages are
                // reset.
                onCategoryChanged?.invoke()
            }
        }
    }
}
