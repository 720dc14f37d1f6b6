/*
 * Runs order confirmation by wiring four injected view models to one data binding and reacting to
 * their observable state. onCreate binds the layout and subscribes every observer before starting
 * the loads, so each result finds its subscriber already in place. Each time the current order
 * changes, usable points, used points, accessory rows and a coupon chosen earlier are recomputed
 * from it. The binding calls the three row methods for list rows and onChargeButtonClick for
 * charging. One-shot flags and events open dialogs or close the flow with RESULT_OK.
 */
package jp.co.sydato.crm.adk.ui.order

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.widget.doAfterTextChanged
import androidx.databinding.ViewDataBinding
import com.bumptech.glide.Glide
import jp.co.sydato.crm.adk.data.service.AccessoriesParam
import jp.co.sydato.crm.adk.data.service.CustomerCoupon
import jp.co.sydato.crm.adk.data.service.MobileOrderMenu
import jp.co.sydato.crm.adk.data.service.OrderMenuItem
import jp.co.sydato.crm.adk.databinding.LayoutOrderConfirmAccessoryItemBinding
import jp.co.sydato.crm.adk.databinding.LayoutOrderConfirmCouponItemBinding
import jp.co.sydato.crm.adk.databinding.OrderConfirmActivityBinding
import jp.co.sydato.crm.adk.databinding.OrderConfirmItemBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.card.charge.CardChargeBottomSheet
import jp.co.sydato.crm.adk.ui.cart.CartViewModel
import jp.co.sydato.crm.adk.ui.databinding.observeBoolean
import jp.co.sydato.crm.adk.ui.databinding.observeHandledValues
import jp.co.sydato.crm.adk.ui.databinding.observeList
import jp.co.sydato.crm.adk.ui.databinding.observeNullableValue
import jp.co.sydato.crm.adk.ui.databinding.replaceAllItems
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.ui.lifecycle.bindToLifecycle
import jp.co.sydato.crm.adk.ui.ordermenu.OrderMenuViewModel
import jp.co.sydato.crm.adk.ui.rakuten.DisconnectDialog
import jp.co.sydato.crm.adk.ui.rakuten.ErrorDialogs
import jp.co.sydato.crm.adk.ui.rakuten.RakutenPointConnectActivity
import jp.co.sydato.crm.adk.ui.rakuten.RakutenPointViewModel
import jp.co.sydato.crm.adk.ui.showNetworkError
import jp.co.sydato.crm.adk.util.formatJapaneseDate
import jp.co.sydato.crm.adk.util.observeDialog
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.sydato.crm.adk.util.subscribeLoading
import jp.co.sydato.crm.adk.util.subscribeWithErrorDialog
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

/**
 * Order confirmation: the cart (quantities), accessories, the order's coupons, Rakuten points, the
 * main prepaid card that pays, and the confirm button. The binding shows the view models' state
 * and calls back here for each row and for the charge button.
 */
class OrderConfirmActivity : BaseActivity() {

    private val viewModel: OrderViewModel by instance()
    private val cartViewModel: CartViewModel by instance()
    private val orderMenuViewModel: OrderMenuViewModel by instance()
    private val rakutenViewModel: RakutenPointViewModel by instance()

    private lateinit var binding: OrderConfirmActivityBinding

    /** Points the customer chose to use, sent with the confirmation. */
    private var usedPoints = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = setContentViewBinding<OrderConfirmActivityBinding>(R.layout.order_confirm_activity).apply {
            activity = this@OrderConfirmActivity
            orderItem = viewModel
            cartItem = cartViewModel
            rakutenItem = rakutenViewModel
        }

        // Observers are subscribed before the loads below start, so no result or event they
        // produce is missed.
        bindObservers()
        bindButtons()

        rakutenViewModel.initialize()
        viewModel.reloadConfirmOrder()
        viewModel.loadCards()
        orderMenuViewModel.loadMenus(AccessoriesParam.ONLY)
    }

    private fun bindObservers() {
        subscribeLoading(viewModel)
        subscribeWithErrorDialog(viewModel)
        observeDialog(viewModel)
        subscribeWithErrorDialog(cartViewModel)
        subscribeWithErrorDialog(orderMenuViewModel)

        // Confirmation failures arrive as a separate event and show the network error with a
        // callback that does nothing.
        viewModel.confirmOrderErrorEvent.observeHandledValues().subscribe { error ->
            showNetworkError(error) {}
        }.bindToLifecycle(this)

        viewModel.currentOrder.observeNullableValue(true).subscribe { order ->
            // Points are fetched for this order; the amount to pay follows the points chosen.
            if (rakutenViewModel.linked.get()) rakutenViewModel.fetchPoints(order.orderId)
            // The coupon count follows the order amount. updateUsedPoints runs afterwards because
            // the usable points depend on that amount as well.
            rakutenViewModel.updateCouponCount(order.amount)
            updateUsedPoints()
            // Accessory rows are rebuilt from the new order lines, since an accessory line may
            // have been added or removed.
            viewModel.buildAccessoryItems(viewModel.accessories, order.items)
            // This runs on every order emission, but the chosen coupon is cleared on first use, so
            // it is applied at most once.
            applySelectedCoupon()
        }.bindToLifecycle(this)

        // The accessories offered with an order are the menus listed with accessories only.
        orderMenuViewModel.menuList.observeList(true).subscribe { menus ->
            viewModel.accessories.replaceAllItems(menus)
            // Whichever arrives second, menus or order, builds the accessory rows. This path
            // covers menus arriving after the order, and the currentOrder observer covers the
            // reverse.
            viewModel.currentOrder.get()?.let { viewModel.buildAccessoryItems(menus, it.items) }
        }.bindToLifecycle(this)

        // The accessory the cart just added is recorded with its new order line. Its check box
        // then shows checked, and unchecking can remove that exact line.
        cartViewModel.selectedAccessory.observeNullableValue().subscribe { item ->
            viewModel.accessoryItems.add(OrderMenuSelection(menuId = item.menuId, orderMenuId = item.orderMenuId))
        }.bindToLifecycle(this)

        // When linked, the points section and the disconnect section show. When unlinked, only the
        // connect section shows.
        rakutenViewModel.linked.observeBoolean(true).subscribe { linked ->
            binding.pointsLayout.visibility = if (linked) View.VISIBLE else View.GONE
            binding.disconnectSection.root.visibility = if (linked) View.VISIBLE else View.GONE
            binding.loggedOutSection.root.visibility = if (linked) View.GONE else View.VISIBLE
        }.bindToLifecycle(this)

        rakutenViewModel.inquiryResult.observeNullableValue().subscribe { result ->
            rakutenViewModel.handleInquiryResult(result)
            updateUsedPoints()
        }.bindToLifecycle(this)

        viewModel.noMainCard.observeBoolean(true).filter { it }.subscribe {
            // Each flag is reset as soon as it is seen, so its dialog opens once per event rather
            // than again on later observation.
            viewModel.noMainCard.set(false)
            OrderCardDialog().show(supportFragmentManager, "OrderCardDialog")
        }.bindToLifecycle(this)

        viewModel.rakutenUnlinked.observeBoolean().filter { it }.subscribe {
            viewModel.rakutenUnlinked.set(false)
            ErrorDialogs.showLinkageError(supportFragmentManager, { openRakutenConnect() }, {}, {})
        }.bindToLifecycle(this)

        viewModel.rakutenLimitExceeded.observeBoolean().filter { it }.subscribe {
            viewModel.rakutenLimitExceeded.set(false)
            ErrorDialogs.showInsufficientPointsError(supportFragmentManager, {}, {})
        }.bindToLifecycle(this)

        viewModel.orderCompleted.observeHandledValues().subscribe { orderId ->
            startActivity(Intent(this, OrderCompleteActivity::class.java).putExtra("EXTRA_COMPLETE_ORDER_ID", orderId))
            closeOrderFlow()
        }.bindToLifecycle(this)

        // The order can no longer be confirmed: the cart was emptied, back to the order tab.
        viewModel.resetEvent.observeHandledValues().subscribe {
            closeOrderFlow()
        }.bindToLifecycle(this)
    }

    private fun bindButtons() {
        // Adding more menus returns through closeOrderFlow rather than opening another screen from
        // here.
        binding.btnAddMenu.setDebouncedClickListener { closeOrderFlow() }
        binding.btnCharge.setDebouncedClickListener { onChargeButtonClick() }
        binding.btnToggleCoupons.setDebouncedClickListener {
            binding.couponList.visibility = if (binding.couponList.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        binding.loggedOutSection.rpcConnectButton.setDebouncedClickListener { openRakutenConnect() }
        binding.disconnectSection.rpcDisconnectButton.setDebouncedClickListener {
            DisconnectDialog { rakutenViewModel.onUnlinkRequested() }.show(supportFragmentManager, "")
        }
        // Changing the radio choice or the typed amount recomputes the used points at once, so the
        // remaining amount stays current while typing.
        binding.pointsSection.genderGroup.setOnCheckedChangeListener { _, _ -> updateUsedPoints() }
        binding.pointsSection.inputText.doAfterTextChanged { updateUsedPoints() }
        binding.confirmButton.setDebouncedClickListener { onConfirmClick() }
    }

    private fun onConfirmClick() {
        // Without a main card there is nothing to pay with, so the card dialog opens instead of
        // the confirmation.
        if (viewModel.mainCard.get() == null) {
            OrderCardDialog().show(supportFragmentManager, "OrderCardDialog")
            return
        }
        ConfirmDialogFragment {
            // usedPoints is read when the dialog's action runs, so a change made while the dialog
            // is open still counts. confirmOrder also receives a callback that unlinks the point
            // account.
            viewModel.confirmOrder(usedPoints, rakutenViewModel.linked.get()) { rakutenViewModel.unlink() }
        }.show(supportFragmentManager, "ConfirmDialogFragment")
    }

    /**
     * Points to use from the radio choice: all usable points, none, or the amount typed (at most
     * the usable points). The amount to pay is the order amount less these points.
     */
    private fun updateUsedPoints() {
        val amount = viewModel.currentOrder.get()?.amount ?: 0
        // An unlinked account has no usable points, so every choice ends at 0.
        val usable = if (rakutenViewModel.linked.get()) rakutenViewModel.calculateUsablePoints(amount) else 0
        // For example, with 500 usable points: "all" gives 500; "some" gives 300 when 300 is typed
        // and 500 when 800 is typed; empty or non-numeric text gives 0; no checked choice gives 0.
        usedPoints = when (binding.pointsSection.genderGroup.checkedRadioButtonId) {
            R.id.rpc_use_all_points -> usable
            R.id.rpc_use_some_points ->
                minOf(binding.pointsSection.inputText.text?.toString()?.toIntOrNull() ?: 0, usable)
            else -> 0
        }
        // The view model computes what is left to pay from the same amount and usedPoints, so the
        // shown remainder matches the points that will be sent.
        viewModel.updateRemainingPoints(amount, usedPoints)
    }

    /**
     * A coupon chosen on the menu detail is applied once the order it belongs to is loaded.
     */
    private fun applySelectedCoupon() {
        val coupon = orderMenuViewModel.coupons.get() ?: return
        // Cleared before applying, so later order emissions do not apply it again. A coupon with
        // no matching customer coupon is dropped silently.
        orderMenuViewModel.coupons.set(null)
        viewModel.findCustomerCoupon(coupon)?.let { viewModel.addCoupon(it) }
    }

    /**
     * RESULT_OK closes the menu detail that opened this screen too, back to the menu list.
     */
    private fun closeOrderFlow() {
        setResult(RESULT_OK)
        finish()
    }

    private fun openRakutenConnect() {
        startActivity(Intent(this, RakutenPointConnectActivity::class.java))
    }

    /**
     * Charges the main card through the charge sheet.
     */
    fun onChargeButtonClick() {
        // Without a main card the button does nothing.
        val card = viewModel.mainCard.get() ?: return
        CardChargeBottomSheet().apply {
            arguments = Bundle().apply { putSerializable("jp.co.sydato.crm.adk.extras.TullysCard", card) }
        }.show(supportFragmentManager, "")
    }

    /**
     * Cart row: quantity buttons change the line's quantity (0 removes it).
     */
    fun bindMenuItemRow(binding: ViewDataBinding, item: Any, position: Int) {
        val menuItem = item as OrderMenuItem
        val row = binding as OrderConfirmItemBinding
        Glide.with(row.imageView).load(menuItem.image_url).placeholder(R.drawable.order_menu_image_placeholder)
            .into(row.imageView)
        row.subButton.setDebouncedClickListener {
            // New quantities are computed from the item as bound. At quantity 1 the minus button
            // sends 0, which removes the line.
            viewModel.updateOrderMenuQuantity(menuItem.orderMenuId, menuItem.quantity - 1)
        }
        row.addButton.setDebouncedClickListener {
            viewModel.updateOrderMenuQuantity(menuItem.orderMenuId, menuItem.quantity + 1)
        }
    }

    /**
     * Coupon row: the check button applies or removes the coupon on the order.
     */
    fun bindCouponRow(binding: ViewDataBinding, item: Any, position: Int) {
        val coupon = item as CustomerCoupon
        val row = binding as LayoutOrderConfirmCouponItemBinding
        // The applied state is taken when the row binds, and the click acts on that state: it
        // removes an applied coupon or adds one that is not applied.
        val applied = viewModel.findOrderCouponId(coupon) != null
        row.txtCoupon.text = coupon.couponName
        row.txtDateCoupon.text = coupon.formatExpiredAt.formatJapaneseDate()
        row.btnCheckCoupon.isSelected = applied
        row.btnCheckCoupon.setDebouncedClickListener {
            if (applied) viewModel.removeCoupon(coupon) else viewModel.addCoupon(coupon)
        }
    }

    /**
     * Accessory row: checked adds the accessory to the order, unchecked removes its line.
     */
    fun bindOrderItemRow(binding: ViewDataBinding, item: Any, position: Int) {
        val menu = item as MobileOrderMenu
        val row = binding as LayoutOrderConfirmAccessoryItemBinding
        val checkBox = row.mAccessoryCheckBox
        // The listener is detached before isChecked is set, so reusing a row for another menu does
        // not fire the old listener and add or remove an accessory.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = viewModel.accessoryItems.any { it.menuId == menu.id }
        checkBox.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                // Checking only asks the cart to add the menu. The new line reaches accessoryItems
                // through the selectedAccessory observer.
                cartViewModel.addMenu(menu.id, isAccessory = true)
            } else {
                viewModel.accessoryItems.firstOrNull { it.menuId == menu.id }?.let {
                    // Unchecking sets the recorded line's quantity to 0. A menu with no recorded
                    // line changes nothing.
                    viewModel.updateOrderMenuQuantity(it.orderMenuId, 0, isAccessory = true)
                }
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Back from the charge or point-link screens: the card balance and link state may differ.
        rakutenViewModel.refreshLoginState()
        viewModel.loadCards()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Leaving an order that counts as a one-more order asks first.
        if (viewModel.oneMoreOrder.get()) {
            // Confirming leaves through finish without setting RESULT_OK, so the screens beneath
            // stay open. Otherwise back behaves as usual.
            OneMoreBackDialog { finish() }.show(supportFragmentManager, "OneMoreBackDialog")
        } else {
            super.onBackPressed()
        }
    }
}
