/*
 * Backs a horizontal category strip whose items mirror the pages of an OrderMenusPagerAdapter, so
 * the strip repeats the category list as many times as the pager does. Positions are absolute and
 * are reduced modulo the category count to find the category, while the selection is kept per
 * category in selectedFlags. A user drag on the ViewPager and a click on a strip item both end in
 * selectPosition, which centres the item, moves the flag and reports the change through
 * onItemSelected. When the pager reports new categories, initSelection resets the selection to the
 * first category near the middle of the strip.
 */
package jp.co.sydato.crm.adk.ui.ordermenu

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import jp.co.sydato.crm.adk.data.service.Category
import jp.co.sydato.crm.adk.databinding.MenuCategoryItemBinding
import jp.co.sydato.crm.adk.ui.menu.MenuCategoryViewHolder
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.sydato.crm.adk.widget.ScrollCenterRecyclerView
import jp.co.tullys.app.R

class MenuCategoryAdapter(private val viewPager: ViewPager, val recyclerView: ScrollCenterRecyclerView) :
    RecyclerView.Adapter<MenuCategoryViewHolder>() {

    /**
     * The ViewPager must already hold an OrderMenusPagerAdapter when this adapter is built,
     * otherwise this cast throws.
     */
    private val pagerAdapter: OrderMenusPagerAdapter = viewPager.adapter as OrderMenusPagerAdapter

    init {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Set only when the user starts a drag, so page changes that begin without a drag,
            // such as setCurrentItem, do not call selectPosition again.
            private var dragging = false

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    dragging = true
                    // Halts any strip scroll still in motion so it does not keep moving while the
                    // user swipes pages.
                    recyclerView.stopScroll()
                }
            }

            override fun onPageSelected(position: Int) {
                if (dragging) {
                    selectPosition(position)
                    dragging = false
                }
            }
        })

        // Category data was replaced, so the old flags and positions no longer match and are
        // rebuilt.
        pagerAdapter.onCategoryChanged = {
            initSelection()
        }
    }

    private val categoryCount: Int
        get() = pagerAdapter.getCategoryCount()

    private var selectedIndex: Int = 0
    private var selectedCategory: Category? = null
    /**
     * Indexed by relative category index, not strip position; after initSelection exactly one
     * entry, at selectedIndex, is true.
     */
    private var selectedFlags: MutableList<Boolean> = mutableListOf()

    private var lastPosition: Int? = null

    /**
     * Receives the absolute strip position, the index within the category list, and that category.
     */
    var onItemSelected: ((pagerPosition: Int, relPosition: Int, category: Category) -> Unit)? =
        null

    private fun initSelection() {
        if (categoryCount == 0)
            return

        selectedIndex = 0
        lastPosition = null

        // Sized to the current category count, so every relative index from selectPosition falls
        // inside it.
        selectedFlags = MutableList(categoryCount) { it == selectedIndex }

        notifyDataSetChanged()

        // Posted so the scroll runs after the view has handled the data change above.
        recyclerView.post {
            scrollToSelected()
        }
    }

    private fun scrollToSelected() {
        selectPosition(getCenteredPosition(selectedIndex))
    }

    /**
     * Offsets into the middle of the strip; with 3 categories itemCount is 30000, so 0 maps to
     * 15000 and 15000 % 3 is 0, the same category.
     */
    fun getCenteredPosition(position: Int): Int {
        return itemCount / 2 + position
    }

    /**
     * With no categories only the position is remembered; otherwise the strip is centred and the
     * flags always move, but the redraw and callback happen only for a new position.
     */
    fun selectPosition(position: Int) {
        if (categoryCount == 0) {
            lastPosition = position
            return
        }
        val relPosition = position % categoryCount
        val category = pagerAdapter.getCategory(position)
        recyclerView.scrollToCenter(position)
        updateSelection(relPosition, category)
        // True when lastPosition is null or differs from position, so selecting the current item a
        // second time does not fire onItemSelected again.
        if (lastPosition?.let { it != position } != false) {
            notifyDataSetChanged()
            onItemSelected?.invoke(position, relPosition, pagerAdapter.getCategory(position))
        }
        lastPosition = position
    }

    private fun updateSelection(relPosition: Int, category: Category) {
        // Clears the old flag before setting the new one; when relPosition equals selectedIndex
        // the flag ends up true.
        selectedFlags[selectedIndex] = false
        selectedFlags[relPosition] = true
        selectedIndex = relPosition
        selectedCategory = category
    }

    override fun getItemCount(): Int {
        return pagerAdapter.count
    }

    override fun onBindViewHolder(holder: MenuCategoryViewHolder, position: Int) {
        // Flags are empty until initSelection runs, so nothing is bound before the first category
        // load.
        if (selectedFlags.size == 0)
            return

        val item = holder.binding
        item.setSelected(true)

        item.nameText.text = pagerAdapter.getPageTitle(position)
        // Every repeat of a category shares one flag, so all its copies in the strip show as
        // selected.
        item.root.isSelected = selectedFlags[position % categoryCount]
        item.category = pagerAdapter.getCategory(position)

        item.root.setDebouncedClickListener {
            // Captures the bound absolute position, so a click selects that exact copy of the
            // category.
            selectPosition(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuCategoryViewHolder {
        val binder = DataBindingUtil.inflate<MenuCategoryItemBinding>(
            LayoutInflater.from(parent.context),
            R.layout.menu_category_item,
            parent,
            false
        )

        return MenuCategoryViewHolder(binder)
    }
}
