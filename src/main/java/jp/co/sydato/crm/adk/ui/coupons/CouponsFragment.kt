/*
 * Shows the customer's coupons in a list and opens a detail screen when one is chosen. Loading,
 * network errors and an empty result come from CouponsViewModel's observables. They are turned
 * into a loading dialog, an error dialog with retry, or a no-data alert. While the fragment is
 * visible the window carries FLAG_SECURE, which keeps its content out of screenshots and
 * non-secure displays, and the flag is set or cleared on both visibility changes and resume. Each
 * row is bound through bindCouponItem, which marks the usage type labels and hands the chosen
 * coupon to CouponViewModel.
 */
package jp.co.sydato.crm.adk.ui.coupons

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import jp.co.sydato.crm.adk.data.service.Coupon
import jp.co.sydato.crm.adk.data.service.NetworkError
import jp.co.sydato.crm.adk.data.service.OrderCouponType
import jp.co.sydato.crm.adk.databinding.CouponItemBinding
import jp.co.sydato.crm.adk.databinding.CouponsFragmentBinding
import jp.co.sydato.crm.adk.ui.BaseFragment
import jp.co.sydato.crm.adk.ui.LoadingDialogConsumer
import jp.co.sydato.crm.adk.ui.databinding.observeBoolean
import jp.co.sydato.crm.adk.ui.databinding.observeHandledValues
import jp.co.sydato.crm.adk.ui.lifecycle.addTo
import jp.co.sydato.crm.adk.ui.showNetworkError
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.sydato.crm.adk.util.tintDialogButtons
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

class CouponsFragment : BaseFragment() {

    private lateinit var binding: CouponsFragmentBinding

    private val viewModel by instance<CouponsViewModel>()
    private val couponViewModel by instance<CouponViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.coupons_fragment, container, false)
    }

    /**
     * Showing the fragment reloads with the list cleared first. Hiding it drops the secure flag
     * and pops one parent back stack entry when there is any.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden == false) {
            activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            analytics.trackScreen("401")
            retryLoad()
        } else {
            activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            if (parentFragmentManager.backStackEntryCount < 1) return
            parentFragmentManager.popBackStack()
        }
    }

    /**
     * Reloads with clickTab false, so the current items stay on screen until the new list replaces
     * them. A hidden fragment only clears the flag.
     */
    override fun onResume() {
        super.onResume()
        if (isHidden) {
            activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            analytics.trackScreen("401")
        }

        if (isHidden == false)
            viewModel.loadCoupons(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment itself is bound as the couponsViewModel layout variable, and the list view
        // model as couponsListViewModel.
        binding = DataBindingUtil.bind<CouponsFragmentBinding>(view)!!.apply {
            couponsViewModel = this@CouponsFragment
            couponsListViewModel = viewModel

            // With no item animator, list updates are applied without change animations.
            couponList.itemAnimator = null

            // Each subscription is tied to the fragment through addTo.
            viewModel.loading
                .observeBoolean()
                .subscribe(LoadingDialogConsumer(context!!))
                .addTo(this@CouponsFragment)

            viewModel.errorEvent
                .observeHandledValues()
                .subscribe { error ->
                    onNetworkError(error)
                }.addTo(this@CouponsFragment)
            // Only true values open the no-data dialog. Dismissing the dialog sets the flag back
            // to false, because ObservableBoolean notifies only on a change and a later empty
            // result could otherwise not show the dialog again.
            viewModel.getEmptyState()
                .observeBoolean()
                .filter { it }
                .subscribe {
                    onCouponsLoaded()
                }
                .addTo(this@CouponsFragment)

        }
    }

    private fun onNetworkError(error: NetworkError) {
        context?.let { context ->
            context.showNetworkError(error, ::retryLoad)
        }
    }

    private fun retryLoad() {
        viewModel.loadCoupons()
    }

    /**
     * The casts assume every item is a Coupon bound with a CouponItemBinding; any other pairing
     * throws ClassCastException.
     */
    fun bindCouponItem(binding: ViewDataBinding, item: Any, position: Int) {
        val coupon = item as Coupon
        binding as CouponItemBinding

        // Both labels are reset to the grey shape first, because a reused row binding may still
        // show the highlight from its previous coupon.
        binding.storeUseLabel.setBackgroundResource(R.drawable.shape_round_box_4radius_cccccc)
        binding.mobileOrderLabel.setBackgroundResource(R.drawable.shape_round_box_4radius_cccccc)

        // StoreUse highlights the store label, MobileOrder the mobile label and All both; any
        // other type leaves both grey.
        when (coupon.checkCouponType()) {
            OrderCouponType.StoreUse -> {
                binding.storeUseLabel.setBackgroundResource(R.drawable.shape_round_box_4radius_004314)
            }
            OrderCouponType.MobileOrder -> {
                binding.mobileOrderLabel.setBackgroundResource(R.drawable.shape_round_box_4radius_004314)
            }
            OrderCouponType.All -> {
                binding.storeUseLabel.setBackgroundResource(R.drawable.shape_round_box_4radius_004314)
                binding.mobileOrderLabel.setBackgroundResource(R.drawable.shape_round_box_4radius_004314)
            }
            else -> {
                // do nothing
            }
        }
        binding.useGiftBtn.setDebouncedClickListener {
            onCouponSelected(coupon)
        }
    }

    private fun onCouponSelected(coupon: Any) {
        analytics.trackEvent("coupons_select_coupon")
        // Stores the chosen coupon in the shared CouponViewModel before the detail activity
        // starts.
        couponViewModel.getUsedCoupon().set(coupon as Coupon)
        startActivity(couponDetailIntent(coupon as Coupon))
    }

    private fun couponDetailIntent(coupon: Coupon) = CouponDetailIntents.create(coupon)

    private fun onCouponsLoaded() {
        val context = context!!
        AlertDialog.Builder(context)
            .setMessage(R.string.no_data)
            .setPositiveButton(R.string.ok, null)
            .setOnDismissListener { onDialogDismissed() }
            .show().let {
                it.tintDialogButtons(R.color.colorDialog)
            }
    }

    private fun onDialogDismissed() {
        viewModel.getEmptyState().set(false)
    }

}
