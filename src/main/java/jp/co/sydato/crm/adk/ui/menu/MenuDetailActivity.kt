/*
 * Shows one menu in detail, using a three-page pager as a window: page 0 holds the view model's
 * previous menu, page 1 the selected menu and page 2 the next. The selection lives in the view
 * model and is seeded from the intent only on first creation. Once a swipe settles, the selection
 * is moved, all live pages are rebound, and the pager jumps back to page 1 without animation, so
 * swiping can continue in either direction.
 */
package jp.co.sydato.crm.adk.ui.menu

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import jp.co.sydato.crm.adk.data.service.Menu
import jp.co.sydato.crm.adk.databinding.MenuDetailActivityBinding
import jp.co.sydato.crm.adk.databinding.MenuDetailPagerBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.databinding.loadImageUrl
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

/**
 * One menu in detail. The pager holds three pages (the previous menu, this one, the next one); a
 * swipe moves the view model's selection, across categories at either end, and the pager settles
 * on the middle page again.
 */
class MenuDetailActivity : BaseActivity() {
    companion object {
        private const val EXTRA_CATEGORY_ID = "category_id"
        private const val EXTRA_MENU_INDEX = "menu_index"

        fun createIntent(context: Context, categoryId: Int, menuIndex: Int): Intent =
            Intent(context, MenuDetailActivity::class.java)
                .putExtra(EXTRA_CATEGORY_ID, categoryId)
                .putExtra(EXTRA_MENU_INDEX, menuIndex)
    }

    private val menuViewModel: MenuViewModel by instance()

    private lateinit var binding: MenuDetailActivityBinding

    /**
     * Bindings of the pages the pager currently holds, indexed by position. A slot is null while
     * that page is not instantiated, and showMenus skips such slots.
     */
    private val pages = arrayOfNulls<MenuDetailPagerBinding>(3)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = setContentViewBinding(R.layout.menu_detail_activity)
        binding.setActivity(this)

        // Only on first creation: after recreation the intent still carries the starting menu, and
        // applying it again would undo swipes made since.
        if (savedInstanceState == null) {
            menuViewModel.setSelectedCategoryId(intent.getIntExtra(EXTRA_CATEGORY_ID, -1))
            menuViewModel.setSelectedMenuIndex(intent.getIntExtra(EXTRA_MENU_INDEX, -1))
        }

        binding.pagerMenu.adapter = DetailPagerAdapter()
        // Starting on the middle page leaves a page to swipe to on each side.
        binding.pagerMenu.setCurrentItem(1, false)
        binding.pagerMenu.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                // Acting only when scrolling is idle moves the selection once per completed swipe.
                // Settling back on page 1 changes nothing.
                if (state != ViewPager.SCROLL_STATE_IDLE) return
                when (binding.pagerMenu.currentItem) {
                    0 -> menuViewModel.moveToPreviousMenuIndex()
                    2 -> menuViewModel.moveToNextMenuIndex()
                    else -> return
                }
                showMenus()
                // Rebinding before the jump means page 1 already shows the new selection when it
                // returns. For example, after a swipe to page 2, the next menu becomes the
                // selection, page 1 shows it and page 2 shows the one after.
                binding.pagerMenu.setCurrentItem(1, false)
            }
        })
        showMenus()
    }

    private fun currentMenu(): Menu? =
        menuViewModel.getMenu(menuViewModel.getSelectedCategoryId(), menuViewModel.getSelectedMenuIndex())

    private fun showMenus() {
        val current = currentMenu()
        binding.textMenuName.text = current?.name
        pages.forEachIndexed { index, page -> page?.let { bindPage(it, index) } }
    }

    private fun bindPage(page: MenuDetailPagerBinding, index: Int) {
        val menu = when (index) {
            0 -> menuViewModel.previousMenu()
            1 -> currentMenu()
            else -> menuViewModel.nextMenu()
        }
        page.setMenu(menu)
        loadImageUrl(page.iconView, menu?.imageUrl)
    }

    private inner class DetailPagerAdapter : PagerAdapter() {
        override fun getCount(): Int = pages.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = DataBindingUtil.inflate<MenuDetailPagerBinding>(
                LayoutInflater.from(container.context),
                R.layout.menu_detail_pager,
                container,
                false
            )
            // Remarks show only where the menu has some.
            page.setFilter { remarks: String? -> remarks.isNullOrEmpty() }
            pages[position] = page
            bindPage(page, position)
            container.addView(page.root)
            return page.root
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Clearing the slot keeps showMenus from binding a page that has been removed.
            pages[position] = null
            container.removeView(obj as View)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean = obj == view
    }
}
