/*
 * Shows the menu catalogue as a horizontal category strip over a ViewPager with one page per
 * category, and keeps the two in step both ways: a swipe moves the strip's highlight through
 * CategoryAdapter.select, and a label click turns the pager. The activity observes MenuViewModel
 * from onCreate until onDestroy. When the categories arrive, it redraws both adapters and asks for
 * every category's menus. As MenuItemData it binds each menu row, loading the row's image, and a
 * row tap opens MenuDetailActivity with the current page's category id and the row's position.
 */
package jp.co.sydato.crm.adk.ui.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import jp.co.sydato.crm.adk.data.service.Menu
import jp.co.sydato.crm.adk.databinding.MenuActivityBinding
import jp.co.sydato.crm.adk.databinding.MenuCategoryItemBinding
import jp.co.sydato.crm.adk.databinding.MenuItemBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.databinding.loadImageUrl
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

/**
 * The menu catalogue (home feed action 901, action VIEW_MENU): a strip of categories over a pager
 * with one menu list per category. A menu opens MenuDetailActivity.
 */
class MenuActivity : BaseActivity(), MenuItemData, MenuViewModel.MenuObserver {
    private val menuViewModel: MenuViewModel by instance()

    private lateinit var binding: MenuActivityBinding

    private lateinit var pagerAdapter: MenusPagerAdapter

    /**
     * Created with the activity, but its item count reads pagerAdapter, which is lateinit. The
     * strip must therefore get this adapter only after pagerAdapter is assigned in onCreate.
     */
    private val categoryAdapter = CategoryAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = setContentViewBinding(R.layout.menu_activity)
        binding.setActivity(this)
        binding.setMenuVm(menuViewModel)

        // Assigned before the strip receives categoryAdapter below, because the strip's
        // getItemCount reads pagerAdapter.count.
        pagerAdapter = MenusPagerAdapter(menuViewModel, this)
        binding.pager.adapter = pagerAdapter
        binding.pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // A swipe selects the matching label. A label click that changes the page also
                // comes through here, so the highlight has a single path.
                categoryAdapter.select(position)
            }
        })
        binding.menuList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.menuList.adapter = categoryAdapter

        // The observer is added before loadCategories, so the CATEGORY notification reaches this
        // activity even if the load reports at once.
        menuViewModel.addObserver(this)
        menuViewModel.loadCategories()
    }

    override fun onDestroy() {
        // Removed before the activity is torn down, so later loads no longer call back into its
        // adapters and views.
        menuViewModel.removeObserver(this)
        super.onDestroy()
    }

    override fun onDataChanged(dt: MenuViewModel.DataType) {
        if (dt != MenuViewModel.DataType.CATEGORY) {
            // the pages follow the view model's menu map themselves
            return
        }
        // Both adapters count from the pager adapter, so both are redrawn together to keep the
        // strip and the pages the same length.
        pagerAdapter.notifyDataSetChanged()
        categoryAdapter.notifyDataSetChanged()
        // Starts one loadMenus per category id. With four categories, four loads start here, and
        // each one later reports a non-CATEGORY type that returns early above.
        menuViewModel.getCategoryList().forEach { menuViewModel.loadMenus(it.id) }
    }

    override fun onBindMenuItem(binding: ViewDataBinding, item: Any, position: Int) {
        val menu = item as Menu
        loadImageUrl((binding as MenuItemBinding).mImageView, menu.imageUrl)
        binding.root.setDebouncedClickListener {
            // The category is read when the row is tapped, from the page then showing. The
            // position is the row's index within that page's menu list.
            val categoryId = pagerAdapter.getCategory(this.binding.pager.currentItem).id
            startActivity(MenuDetailActivity.createIntent(this, categoryId, position))
        }
    }

    /** The category strip: a click shows that category's page, a page change selects its label. */
    private inner class CategoryAdapter : RecyclerView.Adapter<MenuCategoryViewHolder>() {
        /**
         * Starts at 0 to match the pager's first page.
         */
        private var selectedIndex = 0

        fun select(position: Int) {
            selectedIndex = position
            // The whole strip is redrawn, so the label that loses the selection is redrawn as well
            // as the one that gains it.
            notifyDataSetChanged()
            binding.menuList.scrollToCenter(position)
        }

        /**
         * Mirrors the pager's page count, so the label at index n is always the page at index n.
         */
        override fun getItemCount(): Int = pagerAdapter.count

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuCategoryViewHolder =
            MenuCategoryViewHolder(
                DataBindingUtil.inflate<MenuCategoryItemBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.menu_category_item,
                    parent,
                    false
                )
            )

        override fun onBindViewHolder(holder: MenuCategoryViewHolder, position: Int) {
            val item = holder.binding
            item.setCategory(pagerAdapter.getCategory(position))
            item.setSelected(position == selectedIndex)
            // Selection is set both as the binding variable and as the root view's selected state.
            item.root.isSelected = position == selectedIndex
            item.root.setDebouncedClickListener {
                // Setting the page triggers onPageSelected, which moves the highlight. Tapping the
                // label of the page already showing changes nothing.
                binding.pager.currentItem = position
            }
        }
    }
}
