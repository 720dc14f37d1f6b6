/*
 * Shows one coupon taken from the launching intent, with its number drawn as a Codabar barcode and
 * buttons for eating in or taking out. onCreate stores the coupon in
 * CouponViewModel.selectedCoupon, sets up the buttons and picks a first layout. It then subscribes
 * to the view model's observables, whose emissions drive later layout changes, the countdown text,
 * opening the order screen and the failure dialog. The eat-in button asks for confirmation and
 * then calls useSelectedCoupon. onDestroy resets the status to NOT_YET_USED and clears the
 * selection, and onResume finishes the screen whenever no used coupon is held.
 */
package jp.co.sydato.crm.adk.ui.coupons

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import jp.co.sydato.crm.adk.data.service.Coupon
import jp.co.sydato.crm.adk.data.service.OrderCouponType
import jp.co.sydato.crm.adk.databinding.CouponDetailActivityBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.databinding.observeBoolean
import jp.co.sydato.crm.adk.ui.databinding.observeLong
import jp.co.sydato.crm.adk.ui.databinding.observeNullableValue
import jp.co.sydato.crm.adk.ui.databinding.observeValue
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.ui.lifecycle.autoDispose
import jp.co.sydato.crm.adk.ui.main.createAction
import jp.co.sydato.crm.adk.ui.ordermenu.OrderMenuViewModel
import jp.co.sydato.crm.adk.ui.order.OrderActivity
import jp.co.sydato.crm.adk.util.BarcodeType
import jp.co.sydato.crm.adk.util.createBarcodeBitmap
import jp.co.sydato.crm.adk.util.goBack
import jp.co.sydato.crm.adk.util.hideKeyboard
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.sydato.crm.adk.util.subscribeLoading
import jp.co.sydato.crm.adk.util.subscribeWithErrorDialog
import jp.co.sydato.crm.adk.util.tintDialogButtons
import jp.co.sydato.crm.adk.util.whenSizeKnown
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

/**
 * クーポン詳細画面
 */
class CouponDetailActivity : BaseActivity() {

    /**
     * Set in onCreate before any other member reads it, so nothing may touch it earlier.
     */
    private lateinit var binding: CouponDetailActivityBinding
    private val viewModel: CouponViewModel by instance()
    /**
     * Read only in onDestroy, to decide whether to clear the used coupon, and for its loading
     * indicator.
     */
    private val menuViewModel: OrderMenuViewModel by instance()

    /**
     * The status observer gives CAN_USE and USED their own layouts, while NOT_YET_USED and null
     * fall into its else branch; onDestroy resets the status to NOT_YET_USED.
     */
    enum class UsageState { USED, CAN_USE, NOT_YET_USED }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = setContentViewBinding<CouponDetailActivityBinding>(R.layout.coupon_detail_activity).apply {
            setActivity(this@CouponDetailActivity)
            viewModel = this@CouponDetailActivity.viewModel
        }

        // On API 33 and later the typed overload is used; older versions use the untyped call with
        // a safe cast, so a missing or wrongly typed extra stores null and later null-safe reads
        // treat it as having no coupon.
        viewModel.selectedCoupon.set(
            if (Build.VERSION.SDK_INT >= 33) {
                intent.getSerializableExtra("jp.co.sydato.crm.adk.extras.COUPON", Coupon::class.java)
            } else {
                intent.getSerializableExtra("jp.co.sydato.crm.adk.extras.COUPON") as? Coupon
            }
        )

        // The barcode bitmap needs pixel dimensions, so drawing waits until the view has been
        // measured.
        binding.imgBarcode.whenSizeKnown { w, h -> drawBarcodeFromCoupon(w, h) }

        // Both buttons reuse one layout, so their icon and label children are found by tag and
        // filled per button.
        binding.btnShopOrder.apply {
            findViewWithTag<ImageView>("orderTypeIcon").setImageResource(R.drawable.ic_shop_order)
            findViewWithTag<TextView>("orderTypeText").setText(R.string.order_eat_in)
        }
        binding.btnMobileOrder.apply {
            findViewWithTag<ImageView>("orderTypeIcon").setImageResource(R.drawable.ic_app_order)
            findViewWithTag<TextView>("orderTypeText").setText(R.string.order_take_out)
        }

        // When the condition is met, the coupon is used at once only if isCouponUsedByCustomer is
        // true; otherwise the barcode is shown directly, with the code-B row hidden for coupons
        // that have a unique code.
        if (viewModel.isConditionMet()) {
            if (viewModel.isCouponUsedByCustomer()) {
                viewModel.useSelectedCoupon()
            }
        } else {
            showBarcodeLayout()
            binding.linearCouponUsed.visibility = View.GONE
            binding.relativeCouponPeriod.visibility = View.GONE
            binding.linearLayoutCouponCodeA.visibility = View.VISIBLE
            binding.imageCouponBarcode.visibility = View.VISIBLE
            binding.linearLayoutCouponCodeB.visibility =
                if (viewModel.selectedCoupon.get()?.hasUniqCode == true) View.GONE else View.VISIBLE
        }

        observeViewModels()

        // Runs after the observers are subscribed, so for one-more coupons its visibility settings
        // are made after the subscriptions are set up.
        updateOneMoreLayout()

        binding.btnShopOrder.setDebouncedClickListener {
            onUseCouponAction()
        }

        binding.btnMobileOrder.setDebouncedClickListener {
            onOrderAction()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The used coupon is kept while an order menu is selected, and cleared only when none is.
        if (menuViewModel.selectedOrderMenu.get() == null) {
            viewModel.getUsedCoupon().set(null)
        }
        viewModel.getCouponStatus().set(UsageState.NOT_YET_USED)
        viewModel.clearSelection()
    }

    override fun onResume() {
        super.onResume()
        // This also runs on the first resume right after onCreate, so the screen closes
        // immediately if no used coupon is set by then.
        if (viewModel.getUsedCoupon().get() == null) {
            finish()
        }
    }

    fun onBackClicked() {
        analytics.trackEvent("coupons_back")
        goBack()
    }

    /**
     * One-more coupons hide the barcode and code-B row and show both order sections, with the
     * buttons chosen by coupon type; every other coupon goes through showUnusedLayout.
     */
    private fun updateOneMoreLayout() {
        val coupon = viewModel.selectedCoupon.get()
        if (coupon?.isOneMoreCoupon == true) {
            binding.layoutBarcode.visibility = View.GONE
            binding.linearLayoutCouponCodeB.visibility = View.GONE
            binding.relativeEatInCoupon.visibility = View.VISIBLE
            binding.relativeTakeOutCoupon.visibility = View.VISIBLE
            // For example, MobileOrder shows only the take-out button, and an unlisted type hides
            // both buttons.
            when (coupon.checkCouponType()) {
                OrderCouponType.MobileOrder -> {
                    binding.btnMobileOrder.visibility = View.VISIBLE
                }
                OrderCouponType.StoreUse -> {
                    binding.btnShopOrder.visibility = View.VISIBLE
                }
                OrderCouponType.All -> {
                    binding.btnShopOrder.visibility = View.VISIBLE
                    binding.btnMobileOrder.visibility = View.VISIBLE
                }
                else -> {
                    binding.btnShopOrder.visibility = View.GONE
                    binding.btnMobileOrder.visibility = View.GONE
                }
            }
        } else {
            showUnusedLayout()
        }
    }

    private fun observeViewModels() {
        // For a single-channel type, that channel's button gets weight 0 and MATCH_PARENT so it
        // fills the row, and the other button is hidden; All shrinks the take-out label to 12sp
        // and shows the after-use note.
        viewModel.selectedCoupon.observeValue(true).subscribe { coupon ->
            when (coupon.checkCouponType()) {
                OrderCouponType.MobileOrder -> {
                    binding.relativeTakeOutCoupon.setBackgroundResource(R.drawable.shape_round_box_4radius_004314)
                    (binding.btnMobileOrder.layoutParams as LinearLayout.LayoutParams).apply {
                        weight = 0f
                        width = LinearLayout.LayoutParams.MATCH_PARENT
                    }
                    binding.btnShopOrder.visibility = View.GONE
                }
                OrderCouponType.StoreUse -> {
                    binding.relativeEatInCoupon.setBackgroundResource(R.drawable.shape_round_box_4radius_004314)
                    (binding.btnShopOrder.layoutParams as LinearLayout.LayoutParams).apply {
                        weight = 0f
                        width = LinearLayout.LayoutParams.MATCH_PARENT
                    }
                    binding.btnMobileOrder.visibility = View.GONE
                }
                OrderCouponType.All -> {
                    (binding.btnMobileOrder.findViewWithTag<TextView>("orderTypeText")).textSize = 12f
                    binding.relativeEatInCoupon.setBackgroundResource(R.drawable.shape_round_box_4radius_004314)
                    binding.relativeTakeOutCoupon.setBackgroundResource(R.drawable.shape_round_box_4radius_004314)
                    binding.textCouponAfterUse.visibility = View.VISIBLE
                }
                else -> {
                    binding.btnShopOrder.visibility = View.GONE
                    binding.btnMobileOrder.visibility = View.GONE
                }
            }
        }.autoDispose(this)

        // CAN_USE shows the barcode with the used banner and code rows; USED hides the barcode
        // image and code rows and shows the validity period instead.
        viewModel.getCouponStatus().observeNullableValue(true).subscribe { state ->
            when (state) {
                UsageState.CAN_USE -> {
                    showBarcodeLayout()
                    binding.relativeCouponPeriod.visibility = View.GONE
                    binding.linearCouponUsed.visibility = View.VISIBLE
                    binding.linearLayoutCouponCodeA.visibility = View.VISIBLE
                    binding.imageCouponBarcode.visibility = View.VISIBLE
                    val coupon = viewModel.selectedCoupon.get()
                    if (coupon?.hasUniqCode == true) {
                        binding.linearLayoutCouponCodeB.visibility = View.GONE
                    } else {
                        binding.linearLayoutCouponCodeB.visibility = View.VISIBLE
                    }
                }
                UsageState.USED -> {
                    showBarcodeLayout()
                    binding.linearCouponUsed.visibility = View.GONE
                    binding.linearLayoutCouponCodeA.visibility = View.GONE
                    binding.linearLayoutCouponCodeB.visibility = View.GONE
                    binding.relativeCouponPeriod.visibility = View.VISIBLE
                    binding.imageCouponBarcode.visibility = View.GONE
                }
                else -> {
                    if (viewModel.isConditionMet()) {
                        binding.linearLayoutCouponCodeB.visibility = View.GONE
                    }
                }
            }
        }.autoDispose(this)

        viewModel.getRemainingSeconds().observeLong().subscribe {
            binding.textRemainingTime.text = formatCountdown(it)
        }.autoDispose(this)

        // inProgress acts as a one-shot trigger: it is reset to false before OrderActivity starts,
        // and the filter drops that false emission, so one true value opens the screen once.
        viewModel
            .getInProgress()
            .observeBoolean()
            .filter { it }
            .subscribe {
                viewModel.getInProgress().set(false)
                // The target is named by explicit package and class name rather than by action.
                val intent = Intent().setClassName("jp.co.tullys.app", OrderActivity::class.java.name)
                startActivity(intent)
            }.autoDispose(this)

        // A true canUse value shows the use-failed dialog; resetting it to false first keeps the
        // dialog from appearing again for the same event.
        viewModel
            .getCanUse()
            .observeBoolean()
            .filter { it }
            .subscribe {
                viewModel.getCanUse().set(false)
                showUseFailedDialog()
            }.autoDispose(this)

        subscribeLoading(viewModel)
        subscribeLoading(menuViewModel)
        subscribeWithErrorDialog(viewModel)
    }

    /**
     * Zero-pads minutes and seconds to two digits, e.g. 125 gives "02:05"; minutes are not capped,
     * so 3600 gives "60:00".
     */
    private fun formatCountdown(second: Long): String {
        val minuteSrc = (second / 60)
        val secondSrc = (second % 60)
        val minute = if (minuteSrc < 10) "0$minuteSrc" else "$minuteSrc"
        val second = if (secondSrc < 10) "0$secondSrc" else "$secondSrc"
        return "$minute:$second"
    }

    /**
     * With no coupon or no number the image is set to null, which clears it.
     */
    private fun drawBarcodeFromCoupon(w: Int, h: Int) {
        binding.imgBarcode.setImageBitmap(viewModel.selectedCoupon.get()?.no?.let {
            createBarcodeBitmap(it, w, h, BarcodeType.CODABAR)
        })
    }

    // 利用する
    private fun onUseCouponAction() {
        analytics.trackEvent("coupons_use_coupon")
        showUseConfirmDialog()
    }

    // 注文する
    private fun onOrderAction() {
        val coupon = viewModel.selectedCoupon.get()
        if (coupon?.isOneMoreCoupon == true) {
            analytics.trackEvent("mo_onemore_coupon_detail_use")
        } else {
            analytics.trackEvent("coupons_app_order")
        }
        // Use is cancelled before leaving. CLEAR_TOP brings an existing instance of the order
        // screen to the top of the task and clears the activities above it.
        viewModel.cancelUse()
        val intent = Intent(createAction("jp.co.sydato.crm.adk.action.VIEW_ORDER")).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        startActivity(intent)
    }

    /**
     * Switches to barcode mode: hides the keyboard, logs screen "403", hides both order sections
     * and buttons, and redraws the barcode at the view's current size, because the view may have
     * been GONE until now.
     */
    private fun showBarcodeLayout() {
        binding.imgBarcode.hideKeyboard()
        analytics.trackScreen("403")
        binding.textCouponCodeB.text = getString(R.string.coupon_use_shop)
        binding.layoutBarcode.visibility = View.VISIBLE
        binding.btnShopOrder.visibility = View.GONE
        binding.btnMobileOrder.visibility = View.GONE
        binding.relativeEatInCoupon.visibility = View.GONE
        binding.relativeTakeOutCoupon.visibility = View.GONE
        binding.perchLayoutShopOrder.visibility = View.VISIBLE
        binding.imgBarcode.whenSizeKnown { w, h -> redrawBarcode(w, h) }
    }

    private fun redrawBarcode(w: Int, h: Int) {
        binding.imgBarcode.setImageBitmap(viewModel.selectedCoupon.get()?.no?.let {
            createBarcodeBitmap(it, w, h, BarcodeType.CODABAR)
        })
    }

    /**
     * OK has no handler, so the dialog only dismisses.
     */
    private fun showUseFailedDialog() {
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.coupon_use_failed))
            .setPositiveButton(getString(R.string.ok), null)
            .show()
    }

    /**
     * Does nothing when the condition is met; otherwise it shows the same barcode and code-B
     * layout as the else branch in onCreate.
     */
    private fun showUnusedLayout() {
        if (!viewModel.isConditionMet()) {
            showBarcodeLayout()
            binding.layoutBarcode.visibility = View.VISIBLE
            binding.linearLayoutCouponCodeB.visibility =
                if (viewModel.selectedCoupon.get()?.hasUniqCode == true) View.GONE else View.VISIBLE
        }
    }

    /**
     * The dialog changes no layout itself. Yes logs the event and calls useSelectedCoupon; the
     * negative button only dismisses.
     */
    private fun showUseConfirmDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.coupon_use_dialog_title)
            .setMessage(R.string.coupon_use_dialog_content)
            .setPositiveButton(R.string.yes) { _, _ ->
                analytics.trackEvent("coupons_use_coupon_yes")
                viewModel.useSelectedCoupon()
            }
            .setNegativeButton(R.string.coupon_use_dialog_negative, null)
            .show()
            .tintDialogButtons(R.color.colorDialog)
    }

}
