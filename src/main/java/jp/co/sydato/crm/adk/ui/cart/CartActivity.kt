/*
 * Hosts the cart list: onCreate binds this activity and the injected CartViewModel to the layout,
 * which calls back onBackClick, onCheckoutClick and onBindCartItem. Checkout and row deletion only
 * forward to the view model, and this class keeps no cart state of its own.
 */
package jp.co.sydato.crm.adk.ui.cart

import android.os.Bundle

import androidx.databinding.ViewDataBinding

import jp.co.sydato.crm.adk.data.service.Cart
import jp.co.sydato.crm.adk.databinding.CartActivityBinding
import jp.co.sydato.crm.adk.databinding.CartItemBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.util.observeDialog
import jp.co.sydato.crm.adk.util.subscribeLoading
import jp.co.tullys.app.R

import org.kodein.di.generic.instance

/**
 * The cart list: the binding shows the view model's cart result, its count and the checkout
 * button, and calls back here for back, checkout and each row.
 */
class CartActivity : BaseActivity() {

    private val viewModel: CartViewModel by instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = setContentViewBinding<CartActivityBinding>(R.layout.cart_activity)
        binding.setActivity(this)
        binding.setViewModel(viewModel)

        subscribeLoading(viewModel)
        observeDialog(viewModel)
    }

    fun onBackClick() {
        finish()
    }

    fun onCheckoutClick() {
        // Checkout only asks the view model to validate; whatever screen or dialog follows is
        // decided there.
        viewModel.validateCart()
    }

    /**
     * Binds one cart row; its delete button (btn_delete, bound as leftIcon) removes the line.
     */
    fun onBindCartItem(binding: ViewDataBinding, item: Any, position: Int) {
        // Assumes every row item is a Cart and every row binding a CartItemBinding; anything else
        // throws ClassCastException.
        val cart = item as Cart
        val itemBinding = binding as CartItemBinding
        itemBinding.setCart(cart)
        // The listener captures this row's cart id and is set again on each bind, so a reused row
        // deletes the line it currently shows.
        itemBinding.leftIcon.setOnClickListener { viewModel.deleteCartItem(cart.id) }
    }
}
