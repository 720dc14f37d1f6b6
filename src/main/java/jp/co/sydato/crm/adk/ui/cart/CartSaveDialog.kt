package jp.co.sydato.crm.adk.ui.cart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment

import jp.co.sydato.crm.adk.data.AppPreferences
import jp.co.sydato.crm.adk.databinding.CartSaveDialogBinding
import jp.co.sydato.crm.adk.di.AppKodeinModule
import jp.co.sydato.crm.adk.ui.order.OrderLocation
import jp.co.sydato.crm.adk.ui.order.OrderViewModel
import jp.co.tullys.app.R

import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

class CartSaveDialog : DialogFragment(), KodeinAware {
    override val kodein = AppKodeinModule.applicationKodein

    private val pref: AppPreferences by instance()
    private val orderViewModel: OrderViewModel by instance()
    private val cartViewModel: CartViewModel by instance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cart_save_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout must be a data-binding layout for CartSaveDialogBinding, or bind returns null
        // and this throws.
        val binding = DataBindingUtil.bind<CartSaveDialogBinding>(view)!!
        binding.cartItem = this
        // Outside taps are ignored so the dialog closes only through its own actions, which set
        // checkoutEnabled (OrderActivity clears the selection and finishes on it).
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.window!!.decorView.background = resources.getDrawable(R.drawable.shape_round_box_white_8radius, null)
    }

    fun dismissSheet() {
        dismiss()
    }

    /**
     * Resets the order: orderId 0, pickup back to BRING_OUT, and the chosen time cleared.
     */
    fun saveAndDismiss() {
        pref.orderId = 0
        cartViewModel.pickupType.set(OrderLocation.BRING_OUT)
        dismiss()
        // Set after dismiss so observers react once the dialog is closing.
        orderViewModel.checkoutEnabled.set(true)
        orderViewModel.messageText.set(null)
    }

    /**
     * Closes and notifies like saveAndDismiss but keeps the order id, pickup type and chosen time.
     */
    fun dismissAndNotify() {
        dismiss()
        orderViewModel.checkoutEnabled.set(true)
    }
}
