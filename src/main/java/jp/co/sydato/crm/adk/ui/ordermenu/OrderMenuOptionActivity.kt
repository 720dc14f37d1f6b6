/*
 * Lets the user choose one menu for each option of the current order menu, keeping the choices in
 * a local map keyed by menuOptionId. onCreate seeds that map from the view model's saved
 * selections, or from defaults, and passes it to updateCommonOptions. Tapping an option row's
 * input records selectedOption and shows a popup listing that option's enabled menus. Tapping a
 * popup item stores it, updates the view model and refreshes the row. The confirm button copies
 * the local map back to the view model and closes the screen.
 */
package jp.co.sydato.crm.adk.ui.ordermenu

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.databinding.ObservableArrayMap
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import jp.co.sydato.crm.adk.data.service.OrderMenuOption
import jp.co.sydato.crm.adk.data.service.OrderMenuOptionMenu
import jp.co.sydato.crm.adk.databinding.ActivityOrderMenuOptionBinding
import jp.co.sydato.crm.adk.databinding.LayoutOrderOptionItemBinding
import jp.co.sydato.crm.adk.databinding.LayoutOrderOptionPopupItemBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.adapter.BindingItemViewBinder
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import com.bumptech.glide.Glide
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.tullys.app.R
import me.drakeet.multitype.MultiTypeAdapter
import org.kodein.di.generic.instance

class OrderMenuOptionActivity : BaseActivity() {

    private val orderMenuViewModel by instance<OrderMenuViewModel>()

    private var selectedOption: OrderMenuOption? = null

    private var popupWindow: PopupWindow? = null

    private lateinit var binding: ActivityOrderMenuOptionBinding

    /**
     * Working copy of the choices, one menu per menuOptionId. The view model's
     * selectedOptionMenuMap is only replaced on confirm.
     */
    private val selectedMenus: ObservableArrayMap<Int, OrderMenuOptionMenu> = ObservableArrayMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = setContentViewBinding(R.layout.activity_order_menu_option)

        binding.activity = this
        binding.viewModel = orderMenuViewModel

        binding.btnOptionConfirm.setDebouncedClickListener {
            analytics.trackEvent("mo_menu_customize_done", "menu_id" to (orderMenuViewModel.mobileOrderMenu.get()?.id ?: -1))

            // Clearing before putAll makes the view model map match the local map exactly, rather
            // than merging into older entries.
            orderMenuViewModel.selectedOptionMenuMap.clear()
            orderMenuViewModel.selectedOptionMenuMap.putAll(selectedMenus as Map<Int, OrderMenuOptionMenu>)

            finish()
        }

        orderMenuViewModel.mobileOrderMenu.get()?.mainImage?.let {
            Glide.with(binding.iconImage)
                .load(it)
                .placeholder(R.drawable.ic_mo_menu)
                .into(binding.iconImage)
        }

        // Starts from the earlier saved choices, so reopening the screen shows what was picked
        // before.
        selectedMenus.putAll(orderMenuViewModel.selectedOptionMenuMap as Map<Int, OrderMenuOptionMenu>)

        if (selectedMenus.isEmpty()) {
            // Preselect the first real menu (id != -1) of each default-valued option
            orderMenuViewModel.commonOptions.get()?.forEach { commonOption ->
                if (!commonOption.isDefaultValue) return@forEach
                // If every enabled menu has id -1, no default is stored and the option stays
                // unselected.
                commonOption.getEnabledMenus().find { menu ->
                    menu.menuOptionMenuId != -1
                }?.let { menu ->
                    selectedMenus[commonOption.menuOptionId] = menu
                }

                // Refreshes this option's row so the name shown through findMenuName matches the
                // new default.
                val idx = orderMenuViewModel.commonOptions.get()!!.indexOf(commonOption)
                binding.optionList.adapter?.notifyItemChanged(idx)
            }
        }

        // Runs whether or not defaults were added, so the view model always receives the starting
        // selection.
        orderMenuViewModel.updateCommonOptions(selectedMenus)
    }

    private fun createMenuView(items: List<OrderMenuOptionMenu>): View {
        val popupView = LayoutInflater.from(this).inflate(R.layout.gender_select_window, null, false)

        val adapter = MultiTypeAdapter()
        adapter.register(
            OrderMenuOptionMenu::class.java,
            BindingItemViewBinder(R.layout.layout_order_option_popup_item, ::onBindOptionMenus)
        )
        adapter.items = items

        popupView.findViewById<RecyclerView>(R.id.rv).adapter = adapter

        return popupView
    }

    private fun showOptionPopup(option: OrderMenuOption) {
        val popupView = createMenuView(option.getEnabledMenus())
        // The popup spans the screen minus the horizontal padding on both sides, e.g. 1080 px with
        // 48 px padding gives 984 px.
        val width = resources.displayMetrics.widthPixels -
                2 * resources.getDimensionPixelSize(R.dimen.order_menu_option_padding_horizontal)
        // A new window replaces the stored reference on each tap. Focusable plus outside-touchable
        // with a background lets a touch outside the popup dismiss it.
        popupWindow = PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT).also {
            it.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            it.isFocusable = true
            it.isOutsideTouchable = true
            it.update()
        }
    }

    /**
     * Returns null when the option has no chosen menu yet.
     */
    fun findMenuName(option: OrderMenuOption) = selectedMenus[option.menuOptionId]?.name

    fun onBindOption(binding: ViewDataBinding, item: Any, position: Int) {
        val optionBinding = binding as LayoutOrderOptionItemBinding
        val menuOption = item as OrderMenuOption
        optionBinding.activity = this

        optionBinding.input.setDebouncedClickListener {
            // Set before the popup is built, because onBindOptionMenus reads it to decide which
            // item to highlight and where to store a tap.
            selectedOption = menuOption
            showOptionPopup(menuOption)

            if (popupWindow?.isShowing != true) {
                popupWindow?.showAsDropDown(optionBinding.input)
            }
        }

        optionBinding.root.setDebouncedClickListener {
            if (popupWindow?.isShowing == true) popupWindow?.dismiss()
        }
    }

    private fun onBindOptionMenus(itemBinding: LayoutOrderOptionPopupItemBinding, optionMenu: OrderMenuOptionMenu, position: Int) {
        // Without a current option, the item is bound with no highlight and no click handler.
        val menuOption = selectedOption ?: return

        val selectedMenuId = selectedMenus[menuOption.menuOptionId]?.menuOptionMenuId
        // Highlights only the item whose id equals the stored choice. For example, a stored id of
        // 5 marks the item with menuOptionMenuId 5 and no other.
        itemBinding.titleText.isSelected = selectedMenuId != null && selectedMenuId == optionMenu.menuOptionMenuId

        itemBinding.root.setDebouncedClickListener {
            // Overwrites any earlier choice for this option. The view model is then updated, the
            // popup closed and the option's row refreshed at its index in commonOptions.
            selectedMenus[selectedOption!!.menuOptionId] = optionMenu
            orderMenuViewModel.updateCommonOptions(selectedMenus)

            popupWindow?.dismiss()

            val idx = orderMenuViewModel.commonOptions.get()!!.indexOf(selectedOption!!)
            binding.optionList.adapter?.notifyItemChanged(idx)
        }
    }
}
