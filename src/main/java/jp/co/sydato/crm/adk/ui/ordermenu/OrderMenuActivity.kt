package jp.co.sydato.crm.adk.ui.ordermenu

import android.content.Intent
import android.os.Bundle
import androidx.databinding.ViewDataBinding
import jp.co.sydato.crm.adk.BR
import jp.co.sydato.crm.adk.data.service.AccessoriesParam
import jp.co.sydato.crm.adk.data.service.MobileOrderMenu
import jp.co.sydato.crm.adk.databinding.LayoutOrderMenuItemBinding
import jp.co.sydato.crm.adk.databinding.OrderMenuActivityBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.cart.CartViewModel
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

/**
 * The mobile order menu: a category strip over a pager of each category's menus, with the cart
 * footer. Picking a menu opens its detail (OrderMenuDetailActivity).
 */
class OrderMenuActivity : BaseActivity() {

    private val orderMenuViewModel: OrderMenuViewModel by instance()
    private val cartViewModel: CartViewModel by instance()

    private lateinit var binding: OrderMenuActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = setContentViewBinding(R.layout.order_menu_activity)
        binding.activity = this
        binding.viewModel = orderMenuViewModel
        binding.cartViewModel = cartViewModel

        // The category adapter reads the pager's adapter when it is created, so the pager's comes
        // first.
        binding.viewPager.adapter = OrderMenusPagerAdapter(orderMenuViewModel, this, binding.viewPager)
        binding.menuRecyclerView.adapter = MenuCategoryAdapter(binding.viewPager, binding.menuRecyclerView).apply {
            // A category picked on the strip (or swiped to) turns the pager to it and loads its menus.
            onItemSelected = { pagerPosition, _, category ->
                orderMenuViewModel.selectedCategoryId = category.id
                binding.viewPager.currentItem = pagerPosition
                orderMenuViewModel.refreshMenus(AccessoriesParam.EXCEPTED)
            }
        }
        // The cart footer shows the cart's store, order type and cup count.
        binding.tabs.cartViewModel = cartViewModel

        // Without a store there is no menu to show; back to the order tab.
        orderMenuViewModel.setEmptyStoreAction { finish() }
        orderMenuViewModel.loadCategories()
    }

    override fun onDestroy() {
        orderMenuViewModel.setEmptyStoreAction(null)
        orderMenuViewModel.removeObserver(binding.viewPager.adapter as OrderMenusPagerAdapter)
        super.onDestroy()
    }

    /** One menu row of a category page (layout_order_menu_item), from OrderMenusPagerAdapter. */
    fun bindItem(binding: ViewDataBinding, item: Any, position: Int) {
        val itemBinding = binding as? LayoutOrderMenuItemBinding ?: return
        val menu = item as? MobileOrderMenu ?: return
        // The base binding has no menu setter; BR.menu is the row's menu variable (LayoutOrderMenuItemBindingImpl).
        itemBinding.setVariable(BR.menu, menu)
        itemBinding.root.setDebouncedClickListener {
            openDetail(menu)
        }
    }

    private fun openDetail(menu: MobileOrderMenu) {
        // A new item starts from no option picks and a quantity of one.
        orderMenuViewModel.clearSelections()
        orderMenuViewModel.mobileOrderMenu.set(menu)
        startActivity(Intent().setClassName("jp.co.tullys.app", OrderMenuDetailActivity::class.java.name))
    }

    fun onBackClick() {
        finish()
    }
}
