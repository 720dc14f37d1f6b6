/*
 * Shows one reward and lets the user redeem it. onCreate sets the item from the intent extra,
 * subscribes to the exchange result and starts a rewards load. The exchange button opens a
 * confirmation dialog, and its Yes button calls viewModel.exchange. When the view model later sets
 * redeemResult, the observer opens the confirmation screen with the same selected item.
 */
package jp.co.sydato.crm.adk.ui.bean.benefit.detail

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.method.LinkMovementMethod
import androidx.appcompat.app.AlertDialog
import jp.co.sydato.crm.adk.data.service.ExchangeItem
import jp.co.sydato.crm.adk.databinding.BenefitDetailActivityBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.bean.benefit.confirm.BenefitConfirmActivity
import jp.co.sydato.crm.adk.ui.bean.point_history.PointHistoryActivity
import jp.co.sydato.crm.adk.ui.databinding.observeNullableValue
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.ui.lifecycle.addTo
import jp.co.sydato.crm.adk.util.formatPrice
import jp.co.sydato.crm.adk.util.goBack as navigateBack
import jp.co.sydato.crm.adk.util.observeDialog
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.sydato.crm.adk.util.subscribeLoading
import jp.co.sydato.crm.adk.util.subscribeWithErrorDialog
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

class BenefitDetailActivity : BaseActivity() {
    private lateinit var binding: BenefitDetailActivityBinding
    private val viewModel: BenefitDetailViewModel by instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = setContentViewBinding(R.layout.benefit_detail_activity)
        binding.activity = this
        binding.viewModel = viewModel

        viewModel.selectedItem.set(
            if (Build.VERSION.SDK_INT >= 33) {
                intent.getSerializableExtra("jp.co.sydato.crm.adk.extras.Benefit", ExchangeItem::class.java)
            } else {
                intent.getSerializableExtra("jp.co.sydato.crm.adk.extras.Benefit") as? ExchangeItem
            },
        )

        // The exchange-result subscription and the loading, error and dialog observers are
        // attached here, before loadRewards starts its request.
        observeExchange()

        viewModel.loadRewards()

        binding.beansPoint.goToBeansList.setDebouncedClickListener {
            analytics.logEvent("tullys_point_history")
            startActivity(Intent().setClassName("jp.co.tullys.app", PointHistoryActivity::class.java.name))
        }

        // LinkMovementMethod makes the links inside the period text clickable; without it, taps on
        // those links do nothing.
        binding.textPeriod.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onResume() {
        super.onResume()
        analytics.logScreen("1102")
    }

    // 交換処理
    private fun observeExchange() {
        // The emitted exchange response is ignored. The confirmation screen receives selectedItem
        // as its extra. addTo(this) ties the subscription to this activity.
        viewModel.redeemResult.observeNullableValue(true)
            .subscribe {
                startActivity(
                    Intent().setClassName("jp.co.tullys.app", BenefitConfirmActivity::class.java.name)
                        .putExtra("jp.co.sydato.crm.adk.extras.Benefit", viewModel.selectedItem.get()),
                )
            }
            .addTo(this)

        subscribeLoading(viewModel)
        subscribeWithErrorDialog(viewModel)
        observeDialog(viewModel)
    }

    fun showExchangeDialog() {
        analytics.logEvent("benefit_details_exchange")

        // This requires selectedItem to be set: the two !! calls throw if the extra was missing.
        // The message joins the formatted cost, a beans label, the item name and a question
        // string.
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(getString(R.string.redemption_confirmation))
            .setMessage(
                formatPrice(viewModel.selectedItem.get()!!.cost) +
                    getString(R.string.beans_1) +
                    viewModel.selectedItem.get()!!.name + getString(R.string.do_you_want_to_replace_it))
            .setPositiveButton(getString(R.string.yes)) {
                    _, _ ->
                analytics.logEvent("tullys_point_benefits_confirm_yes")
                // Only Yes starts the exchange. No just logs an event, and the dialog closes in
                // both cases.
                viewModel.exchange()
            }
            .setNegativeButton(getString(R.string.no)) {
                    _, _ ->
                analytics.logEvent("tullys_point_benefits_confirm_no")
            }
            .show()
    }

    fun goBack() {
        analytics.logEvent("benefit_details_back")
        // Calls the top-level goBack helper, imported under another name because this method has
        // the same name.
        navigateBack()
    }
}
