/*
 * Shows one mobile-order menu item and lets the customer choose temperature, cup size and
 * quantity, then adds the result to the cart. onCreate binds the layout, subscribes handlers to
 * the view models' observable fields, and then asks the menu view model to load the item.
 * Selections flow as a chain: a loaded abstract menu builds the temperature cards, the chosen
 * temperature can pick the size option, that option rebuilds the cup cards and sets a default cup,
 * and each step updates card highlights and section visibility. Menu, selection and quantity state
 * live in the injected view models. The screen closes when processing turns true or when the order
 * confirmation returns RESULT_OK.
 */
package jp.co.sydato.crm.adk.ui.ordermenu

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.google.android.material.card.MaterialCardView
import io.reactivex.rxkotlin.subscribeBy
import jp.co.sydato.crm.adk.data.service.MobileOrderMenu
import jp.co.sydato.crm.adk.data.service.OrderMenuOption
import jp.co.sydato.crm.adk.data.service.OrderMenuOptionMenu
import jp.co.sydato.crm.adk.databinding.LayoutCupTypeSelectableBinding
import jp.co.sydato.crm.adk.databinding.LayoutColdHotSelectableBinding
import jp.co.sydato.crm.adk.databinding.OrderMenuDetailActivityBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.cart.CartViewModel
import jp.co.sydato.crm.adk.ui.coupons.CouponViewModel
import jp.co.sydato.crm.adk.ui.databinding.observeBoolean
import jp.co.sydato.crm.adk.ui.databinding.observeInt
import jp.co.sydato.crm.adk.ui.databinding.observeNullableValue
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.ui.main.MainActivity
import jp.co.sydato.crm.adk.ui.order.OrderConfirmActivity
import jp.co.sydato.crm.adk.ui.web.WebViewActivity
import com.bumptech.glide.Glide
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.sydato.crm.adk.util.subscribeLoading
import jp.co.sydato.crm.adk.util.subscribeWithErrorDialog
import jp.co.sydato.crm.adk.util.observeDialog
import jp.co.sydato.crm.adk.ui.lifecycle.add
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

class OrderMenuDetailActivity : BaseActivity() {

    private val orderMenuViewModel: OrderMenuViewModel by instance()
    private val couponViewModel: CouponViewModel by instance()
    private val cartViewModel: CartViewModel by instance()

    private lateinit var binding: OrderMenuDetailActivityBinding
    /**
     * Resolved on first use from the view model and kept for the life of the screen; reading it
     * before the menu has loaded throws through requireOrderMenu.
     */
    private val orderMenu by lazy { requireOrderMenu() }

    private fun bindObservers() {
        // Each subscription routes one view-model field to its handler, and all of them are tied
        // to this activity's lifecycle through the add calls below.
        val menuDetailDisposable = orderMenuViewModel.mobileOrderMenu.observeNullableValue(true).subscribeBy(onNext = ::onMenuLoaded)
        val mainOptionChangeDisposable = orderMenuViewModel.selectedOption.observeNullableValue(true).subscribeBy(onNext = ::onMainOptionChanged)
        val temperatureChangeDisposable = orderMenuViewModel.temperatureOption.observeNullableValue(true).subscribeBy(onNext = ::updateTemperatureSelection)
        val subOptionChangeDisposable = orderMenuViewModel.secondaryOption.observeNullableValue(true).subscribeBy(onNext = ::updateCupTypeSelection)
        val quantityChangeDisposable = orderMenuViewModel.quantity.observeInt().subscribeBy(onNext = ::updateQuantityButtons)

        // A true processing value is treated as the signal to leave this screen. Only true values
        // pass the filter, so the reset to false in the handler never re-enters it. (Not loading:
        // the menu's own load sets that, which closed this screen as it opened.)
        val addToCartDisposable = orderMenuViewModel.processing
            .observeBoolean()
            .filter { it }
            .subscribeBy(onNext = ::onCheckoutRequested)

        // Only true passes, and onOrderConfirmed resets the flag to false, so each raise opens the
        // confirmation screen once.
        val cartUpdatedDisposable = cartViewModel.cartUpdated
            .observeBoolean()
            .filter { it }
            .subscribeBy(onNext = ::onOrderConfirmed)

        add(menuDetailDisposable, this)
        add(mainOptionChangeDisposable, this)
        add(temperatureChangeDisposable, this)
        add(subOptionChangeDisposable, this)
        add(quantityChangeDisposable, this)
        add(addToCartDisposable, this)
        add(cartUpdatedDisposable, this)

        // Loading indicators and error dialogs for both the menu and cart view models are hooked
        // up here, so addToCart needs no handling of its own.
        subscribeLoading(orderMenuViewModel)
        subscribeWithErrorDialog(orderMenuViewModel)
        subscribeLoading(cartViewModel)
        subscribeWithErrorDialog(cartViewModel)
        observeDialog(cartViewModel)
    }

    /**
     * Non-abstract menus show the points area at once; abstract ones start the selection chain in
     * selectSizeOption and leave visibility to the selection handlers.
     */
    private fun onMenuLoaded(orderMenu: MobileOrderMenu) {
        // The parameter shadows the orderMenu property; only the image is taken from it.
        orderMenu.mainImage?.let { url ->
            Glide.with(binding.logoImage).load(url).placeholder(R.drawable.order_menu_image_placeholder)
                .into(binding.logoImage)
        }
        if (orderMenu.isAbstract) {
            selectSizeOption()
        } else {
            binding.pointsVisible = true
        }
    }

    /**
     * A new size option means new cup cards, and the old cup choice no longer applies, so the
     * option's default cup is set, which reaches updateCupTypeSelection.
     */
    private fun onMainOptionChanged(mainOption: OrderMenuOption) {
        buildSizeOptionViews()
        orderMenuViewModel.secondaryOption.set(mainOption.getDefaultMainOptionMenu())
    }

    private fun updateTemperatureSelection(option: OrderMenuOptionMenu) {
        // Only menus whose size depends on temperature re-pick the size option; other menus keep
        // the independent one set in selectSizeOption.
        if (orderMenu.sizeOptionDependOnTemperature.isNotEmpty()) {
            orderMenuViewModel.selectedOption.set(findSizeOption())
        }
        orderMenuViewModel.refreshCommonOptions()
        // The temperature is now set, so whether the sections and points show depends on the cup
        // choice being complete.
        binding.sectionVisible = isSizeSelectionComplete()
        binding.pointsVisible = isSizeSelectionComplete()

        // Cards carry their menu option id as their tag; the matching card gets a green stroke and
        // the selected state, and the rest get a transparent stroke.
        binding.containerColdHot.children.forEach { child ->
            val isSelected = child.tag == option.menuOptionMenuId
            child.isSelected = isSelected
            child.findViewById<MaterialCardView>(R.id.view)?.let {
                it.strokeColor = if (isSelected) ContextCompat.getColor(child.context, R.color.green) else Color.TRANSPARENT
            }
        }
    }

    private fun updateCupTypeSelection(option: OrderMenuOptionMenu) {
        orderMenuViewModel.refreshCommonOptions()
        // Mirror of the temperature handler: the cup is now set, so visibility waits on a
        // temperature when the menu has a temperature option.
        binding.sectionVisible = isTemperatureSelectionComplete()
        binding.pointsVisible = isTemperatureSelectionComplete()

        binding.containerCupType.children.forEach { child ->
            val isSelected = child.tag == option.menuOptionMenuId
            child.isSelected = isSelected
            child.findViewById<MaterialCardView>(R.id.view)?.let {
                it.strokeColor = if (isSelected) ContextCompat.getColor(child.context, R.color.green) else Color.TRANSPARENT
            }
        }
    }

    // Quantity stays between 1 and 5; both buttons are locked while the view model reports the empty state
    private fun updateQuantityButtons(quantity: Int) {
        // Example: quantity 1 disables minus and keeps plus; quantity 5 disables plus. The empty
        // state then overrides both.
        binding.btnSub.isEnabled = quantity > 1
        binding.btnAdd.isEnabled = quantity < 5
        orderMenuViewModel.emptyState.get().let {
            if (it) {
                binding.btnAdd.isEnabled = false
                binding.btnSub.isEnabled = false
            }
        }
    }

    /**
     * When a coupon is selected and couponMenu is present, this raises cartUpdated, the flag
     * onOrderConfirmed listens for; the screen finishes in either case.
     */
    private fun onCheckoutRequested(loading: Boolean) {
        orderMenuViewModel.processing.set(false)
        if (couponViewModel.selectedCoupon.get() != null && orderMenuViewModel.couponMenu.get() != null) {
            cartViewModel.cartUpdated.set(true)
        }
        finish()
    }

    private fun onOrderConfirmed(cartUpdated: Boolean) {
        cartViewModel.cartUpdated.set(false)
        orderMenuViewModel.coupons.set(couponViewModel.couponsAvailable())
        couponViewModel.clearSelection()
        // Launched through orderConfirmLauncher rather than startActivity, so its result comes
        // back to onOrderConfirmResult.
        orderConfirmLauncher.launch(
            Intent().setClassName("jp.co.tullys.app", OrderConfirmActivity::class.java.name)
        )
    }

    private fun requireOrderMenu(): MobileOrderMenu {
        // Throws NullPointerException when no menu has been loaded yet.
        return orderMenuViewModel.mobileOrderMenu.get()!!
    }

    private fun findSizeOption(): OrderMenuOption? {
        // Picks the size option whose requireMenuId equals the selected temperature's id, or null
        // when none matches.
        return orderMenu.sizeOptionDependOnTemperature
            .firstOrNull { it.requireMenuId == orderMenuViewModel.temperatureOption.get()?.menuOptionMenuId }
    }

    private fun selectSizeOption() {
        // The cards are built first because doing so also sets the default temperature, which can
        // already pick a dependent size option.
        buildTemperatureOptionViews()
        // An independent size option wins; the temperature-matched option is used only when there
        // is none.
        val selectedSize = orderMenu.sizeOptionIndependent ?: findSizeOption()
        orderMenuViewModel.selectedOption.set(selectedSize)
    }

    private fun buildSizeOptionViews() {
        // Old cards are removed so that a size change never stacks cards from the previous option;
        // with no option or no enabled menus, the row stays empty.
        binding.containerCupType.removeAllViews()
        orderMenuViewModel.selectedOption.get()?.getEnabledMenus()?.let { menus ->
            // Three cup cards share the screen width minus the outer margins and the gaps between them
            val width = (resources.displayMetrics.widthPixels -
                    (resources.getDimensionPixelSize(R.dimen.common_view_margin) * 2) -
                    (resources.getDimensionPixelSize(R.dimen.order_menu_detail_option_margin_horizontal_7) * 2)) / 3

            menus.forEachIndexed { index, menu ->
                val imageResId = when (index) {
                    0 -> R.drawable.ic_cup_short
                    1 -> R.drawable.ic_cup_tall
                    else -> R.drawable.ic_cup_grande
                }
                // Example: on a 1080 px screen with 48 px margins and 21 px gaps, (1080 - 96 - 42)
                // / 3 = 314 px per card; integer division drops any remainder.
                val layoutParams = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Each card after the first gets the gap on its start side, matching the two gaps
                // subtracted in the width.
                if (menus.indexOf(menu) != 0) {
                    layoutParams.marginStart = resources.getDimensionPixelSize(R.dimen.order_menu_detail_option_margin_horizontal_7)
                }
                // Inflated without a parent, so the layout parameters are set by hand before the
                // card is added.
                val itemView = LayoutInflater.from(this).inflate(R.layout.layout_cup_type_selectable, null)
                val itemBinding = DataBindingUtil.bind<LayoutCupTypeSelectableBinding>(itemView)!!
                itemView.tag = menu.menuOptionMenuId
                itemBinding.imageView.setImageResource(imageResId)
                itemBinding.textView.text = menu.name
                // Taps only set the secondary option; highlighting happens in
                // updateCupTypeSelection when that field changes.
                itemBinding.root.setDebouncedClickListener {
                    selectSizeMenu(menu)
                }
                itemView.layoutParams = layoutParams
                binding.containerCupType.addView(itemView)
            }
        }
    }

    private fun selectSizeMenu(menu: OrderMenuOptionMenu) {
        orderMenuViewModel.secondaryOption.set(menu)
    }

    private fun buildTemperatureOptionViews() {
        binding.containerColdHot.removeAllViews()

        orderMenu.temperatureOption?.getEnabledMenus()?.forEach { menu ->
            val layoutParams = LinearLayout.LayoutParams(-1, -2)
            if (orderMenu.temperatureOption!!.getEnabledMenus().indexOf(menu) != 0) {
                layoutParams.marginStart = resources.getDimensionPixelSize(R.dimen.order_menu_detail_option_margin_horizontal_5)
            }

            val itemView = LayoutInflater.from(this).inflate(R.layout.layout_cold_hot_selectable, null)
            val itemBinding = DataBindingUtil.bind<LayoutColdHotSelectableBinding>(itemView)!!
            itemView.tag = menu.menuOptionMenuId
            itemBinding.textTitle.text = menu.name
            itemBinding.root.setDebouncedClickListener {
                selectTemperatureMenu(menu)
            }

            itemView.minimumWidth = resources.getDimensionPixelSize(R.dimen.order_menu_detail_option_min_width)
            itemView.layoutParams = layoutParams
            binding.containerColdHot.addView(itemView)
        }

        // The default temperature is set after the cards exist, so updateTemperatureSelection
        // finds them to highlight.
        orderMenu.temperatureOption?.getDefaultMainOptionMenu()?.let {
            orderMenuViewModel.temperatureOption.set(it)
        }
    }

    private fun selectTemperatureMenu(menu: OrderMenuOptionMenu) {
        // Taps are ignored in the empty state, just as the quantity buttons are locked then.
        if (!orderMenuViewModel.emptyState.get()) {
            orderMenuViewModel.temperatureOption.set(menu)
        }
    }

    private fun openAllergyInfo() {
        WebViewActivity.openUrl(this, "https://www.coffee-shop.example/menu/allergy.html")
    }

    private fun openOptionCustomize() {
        // Logged with the menu id before the option screen opens; that screen is started without a
        // result.
        analytics.logEvent("mo_menu_detail_customize", "menu_id" to orderMenu.id)
        val intent = Intent().setClassName("jp.co.tullys.app", OrderMenuOptionActivity::class.java.name)
        startActivity(intent)
    }

    private fun decreaseQuantity() {
        orderMenuViewModel.changeQuantity(-1)
    }

    private fun increaseQuantity() {
        orderMenuViewModel.changeQuantity(1)
    }

    private fun openStore() {
        val intent = Intent().setClassName("jp.co.tullys.app", MainActivity::class.java.name)
        // CLEAR_TOP returns to an existing main screen and closes the activities above it, this
        // one included; setFlags replaces any other flags on the intent.
        startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }

    private fun openCart() {
        // The confirmation screen opens only when the cart holds an order.
        if (cartViewModel.cartOrder.get() != null) {
            analytics.logEvent("mo_menu_cart_tap")
            val intent = Intent().setClassName("jp.co.tullys.app", OrderConfirmActivity::class.java.name)
            startActivity(intent)
        }
    }

    private fun addToCart() {
        analytics.logEvent("mo_menu_detail_add_to_cart", "menu_id" to orderMenu.id)
        // The cart view model receives the menu id, the current quantity and the options the menu
        // view model builds from the selections.
        cartViewModel.addMenu(orderMenu.id, orderMenuViewModel.quantity.get(), orderMenuViewModel.buildOptionResults())
    }

    /**
     * True when no size option is selected, so menus without sizes count as complete; otherwise a
     * cup must be chosen.
     */
    private fun isSizeSelectionComplete() = orderMenuViewModel.selectedOption.get()?.run {
        orderMenuViewModel.secondaryOption.get() != null
    } ?: true

    private fun isTemperatureSelectionComplete(): Boolean {
        // Same rule for temperature: menus without a temperature option count as complete.
        return orderMenu.temperatureOption?.run {
            orderMenuViewModel.temperatureOption.get() != null
        } ?: true
    }

    // Closes this screen once the order confirmation returns RESULT_OK
    private val orderConfirmLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onOrderConfirmResult(it)
    }

    private fun onOrderConfirmResult(result: ActivityResult) {
        // Any other result code, including a cancel, keeps this screen open so the customer can
        // keep editing.
        if (result.resultCode == RESULT_OK) {
            finish()
        }
    }

    /**
     * Results from the older request-code API also close the screen on RESULT_OK, whatever the
     * request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is set before bindObservers because the handlers write to it, and the
        // observers are in place before loadMenuDetail so the loaded menu reaches onMenuLoaded.
        binding = setContentViewBinding(R.layout.order_menu_detail_activity)
        binding.activity = this
        binding.presenter = orderMenuViewModel

        bindObservers()

        binding.tvAllergy.setDebouncedClickListener { openAllergyInfo() }
        binding.btnOption.setDebouncedClickListener { openOptionCustomize() }
        binding.btnSub.setDebouncedClickListener { decreaseQuantity() }
        binding.btnAdd.setDebouncedClickListener { increaseQuantity() }

        binding.toolbarBinding.cartViewModel = cartViewModel
        binding.toolbarBinding.cardStore.setDebouncedClickListener { openStore() }
        binding.toolbarBinding.btnCart.setDebouncedClickListener { openCart() }
        binding.toolbarBinding.btnAddCart.setDebouncedClickListener { addToCart() }

        orderMenuViewModel.loadMenuDetail()
    }

    override fun onDestroy() {
        // Selections are cleared in the view model before super whenever this screen is destroyed,
        // including when it finishes.
        orderMenuViewModel.clearSelections()
        super.onDestroy()
    }
}
