/*
 * Drives the order screen by wiring the cart, order, menu and coupon view models into the layout
 * binding and reacting to boolean flags on the order view model. Each flag observer fires only on
 * true and resets the flag to false, so the same flag can fire again later. The order button and
 * the error-dialog retry both copy cart settings onto the menus and call beginOrder. When
 * checkoutEnabled turns true, coupon and menu state is cleared, resetEvent is signalled and the
 * screen finishes. The store spinner's adapter mirrors viewModel.stores by position and is
 * refilled whenever cartChanged fires.
 */
package jp.co.sydato.crm.adk.ui.order

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import io.reactivex.disposables.Disposable
import jp.co.sydato.crm.adk.databinding.OrderActivityBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.cart.CartSaveDialog
import jp.co.sydato.crm.adk.ui.cart.CartViewModel
import jp.co.sydato.crm.adk.ui.coupons.CouponViewModel
import jp.co.sydato.crm.adk.ui.databinding.toObservable
import jp.co.sydato.crm.adk.ui.databinding.withBinding
import jp.co.sydato.crm.adk.ui.lifecycle.bindToLifecycle
import jp.co.sydato.crm.adk.ui.ordermenu.OrderMenuViewModel
import jp.co.sydato.crm.adk.ui.databinding.setReferenceValue
import jp.co.sydato.crm.adk.util.subscribeLoading
import jp.co.sydato.crm.adk.util.subscribeWithErrorDialog
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

class OrderActivity : BaseActivity() {

    private val cartViewModel: CartViewModel by instance()
    private val viewModel: OrderViewModel by instance()
    private val orderMenuViewModel: OrderMenuViewModel by instance()
    private val couponViewModel: CouponViewModel by instance()

    private lateinit var binding: OrderActivityBinding

    /**
     * Replaced on every onResume and disposed in onPause; Android always calls onResume before
     * onPause, so it is set by the time it is disposed.
     */
    lateinit var orderErrorDisposable: Disposable
    /**
     * Built in setupStoreSpinner at the end of onCreate; its item order must match
     * viewModel.stores, because selection and refills rely on matching positions.
     */
    lateinit var storeAdapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = withBinding(R.layout.order_activity)
        binding.activity = this
        binding.cart = cartViewModel
        subscribeLoading(viewModel)

        observeViewModels()
        binding.orderBtn.setDebouncedClickListener {
            refreshOnResume()
        }
        cartViewModel.fetchCartForStore()

        setupStoreSpinner()
    }

    private fun observeViewModels() {
        viewModel.orderStarted.toObservable().filter { it }.subscribe({
            viewModel.orderStarted.set(false)
        }).bindToLifecycle(this)

        // Clears the selected coupon and menu, then leaves the screen
        viewModel.checkoutEnabled.toObservable().filter { it }.subscribe({
            couponViewModel.selectedCoupon.set(null)
            orderMenuViewModel.menus.get()?.menus?.forEach { it.coupon.set(null) }
            orderMenuViewModel.menus.set(null)
            viewModel.checkoutEnabled.set(false)
            setReferenceValue(viewModel.resetEvent, Unit)
            finish()
        }).bindToLifecycle(this)

        viewModel.cartChanged.toObservable().filter { it }.subscribe({
            viewModel.cartChanged.set(false)
            // Clears and refills the existing adapter instead of replacing it, so the spinner
            // keeps the same adapter and the names stay in stores order.
            storeAdapter.clear()
            storeAdapter.addAll(viewModel.stores.map { it.name })
            storeAdapter.notifyDataSetChanged()
        }).bindToLifecycle(this)
    }

    override fun onPause() {
        super.onPause()
        orderErrorDisposable.dispose()
    }

    override fun onResume() {
        super.onResume()
        // The error dialog subscription lives only while the screen is in the foreground; the
        // dialog's retry reruns refreshOnResume, which restarts the order.
        orderErrorDisposable = subscribeWithErrorDialog(viewModel) {
            refreshOnResume()
        }
        orderErrorDisposable.bindToLifecycle(this)
        // Re-aligns the spinner with selectedStore by looking that store up in stores, whose
        // indexes match the adapter positions.
        binding.quantitySpinner.setSelection(viewModel.stores.indexOf(viewModel.selectedStore.get()))
    }

    /**
     * Copies the cart's order channel (payType) and pickup type (useMethod) onto every menu of the
     * current menus, then starts the order. Both the order button and the error retry use this path.
     */
    private fun refreshOnResume() {
        orderMenuViewModel.menus.get()?.menus?.forEach {
            it.payType = cartViewModel.orderChannel
            it.useMethod = cartViewModel.pickupType
        }
        viewModel.beginOrder()
    }

    private fun setupStoreSpinner() {
        storeAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, viewModel.stores.map { it.name }.toMutableList())
        binding.quantitySpinner.adapter = storeAdapter
        binding.quantitySpinner.setSelection(viewModel.stores.indexOf(viewModel.selectedStore.get()))

        binding.quantitySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position indexes stores: the adapter holds the store names in the order of stores.
                viewModel.selectedStore.set(viewModel.stores[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * Only changes the cart's pickupType; refreshOnResume copies it onto each menu as useMethod
     * when the order is started.
     */
    fun chooseInShop() {
        cartViewModel.pickupType.set(OrderLocation.IN_SHOP)
    }

    fun chooseBringOut() {
        cartViewModel.pickupType.set(OrderLocation.BRING_OUT)
    }

    fun goBack() {
        onBackPressed()
    }

    /**
     * Back does not finish this screen but shows CartSaveDialog; goBack routes through here as
     * well.
     */
    override fun onBackPressed() {
        CartSaveDialog().show(supportFragmentManager, "")
    }
}
