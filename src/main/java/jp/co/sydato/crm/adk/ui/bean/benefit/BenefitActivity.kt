/*
 * Lists exchangeable benefit items and drives the exchange flow. onCreate binds the layout to this
 * activity and BenefitViewModel, attaches a MultiTypeAdapter and subscribes to the model, and each
 * onResume reloads the list. Tapping an item's exchange button shows a confirmation dialog.
 * Answering yes stores the item as selectedItem and calls exchange, and when the model then
 * publishes exchangedItem, the confirmation screen opens. Tapping an item opens its detail screen,
 * and the toolbar button opens point history.
 */
package jp.co.sydato.crm.adk.ui.bean.benefit

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.databinding.ViewDataBinding
import jp.co.sydato.crm.adk.data.AppPreferences
import jp.co.sydato.crm.adk.data.service.ExchangeItem
import jp.co.sydato.crm.adk.databinding.BenefitActivityBinding
import jp.co.sydato.crm.adk.databinding.BenefitItemBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.bean.benefit.confirm.BenefitConfirmActivity
import jp.co.sydato.crm.adk.ui.bean.benefit.detail.BenefitDetailActivity
import jp.co.sydato.crm.adk.ui.bean.point_history.PointHistoryActivity
import jp.co.sydato.crm.adk.ui.databinding.observeNullableValue
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.ui.lifecycle.addTo
import jp.co.sydato.crm.adk.util.PriceFormatter
import jp.co.sydato.crm.adk.util.goBack
import jp.co.sydato.crm.adk.util.observeDialog
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.sydato.crm.adk.util.subscribeLoading
import jp.co.tullys.app.R
import me.drakeet.multitype.MultiTypeAdapter
import org.kodein.di.generic.instance
import java.io.Serializable

class BenefitActivity : BaseActivity() {

    private val viewModel: BenefitViewModel by instance()
    private val appPreferences: AppPreferences by instance()

    private lateinit var binding: BenefitActivityBinding
    private lateinit var adapter: MultiTypeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views and the adapter must be set before observeData, whose subscriptions can fire at
        // once with current values.
        binding = setContentViewBinding(R.layout.benefit_activity)
        binding.activity = this
        binding.benefitViewModel = viewModel
        adapter = MultiTypeAdapter()
        binding.mRecyclerView.adapter = adapter
        observeData()
        binding.mToolbar.goToBeansList.setDebouncedClickListener {
            openPointHistory()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just once, so the list and beans balance are fetched again
        // each time the screen comes back into view, for example after returning from the
        // confirmation or detail screen.
        viewModel.loadBenefits()
        analytics.logScreen("1101")
    }

    private fun observeData() {
        // Each subscription is passed to addTo(this) and tied to this activity.
        viewModel.exchangedItem.observeNullableValue(true)
            .subscribe { openConfirm(it) }
            .addTo(this)
        viewModel.benefitsList.observeNullableValue(true)
            .subscribe(::updateAdapter)
            .addTo(this)
        subscribeLoading(viewModel)
        observeDialog(viewModel)
    }

    private fun openConfirm(item: ExchangeItem) {
        // The target is named by package and class string, so the intent resolves only inside that
        // package.
        val intent = Intent().setClassName("jp.co.tullys.app", BenefitConfirmActivity::class.java.name)
        // The extra carries selectedItem, the item the user confirmed, not the ExchangeItem the
        // exchange call published. The nullable cast lets a missing selection go in as a null
        // extra.
        startActivity(
            intent.putExtra(
                "jp.co.sydato.crm.adk.extras.Benefit",
                viewModel.selectedItem.get() as Serializable?
            )
        )
    }

    private fun updateAdapter(list: List<ExchangeItem>) {
        // No diff is computed, so the whole list is redrawn each time the model publishes.
        adapter.items = list
        adapter.notifyDataSetChanged()
    }

    fun onBackClicked() {
        analytics.logEvent("benefit_back")
        goBack()
    }

    /**
     * Its parameter types fit the (DB, T, Int) -> Unit binder of BindingItemViewBinder. The casts
     * throw unless the binding is a BenefitItemBinding and the item is an ExchangeItem.
     */
    @Suppress("UNUSED_PARAMETER")
    fun bindItem(binding: ViewDataBinding, any: Any, position: Int) {
        any as ExchangeItem
        with(binding as BenefitItemBinding) {
            // These listeners are set on every bind, so they capture the item shown in the
            // recycled views right now.
            exchangeBtn.setDebouncedClickListener { showExchangeDialog(any) }
            root.setDebouncedClickListener { openBenefitDetail(any) }
        }
    }

    private fun showExchangeDialog(item: Any) {
        analytics.logEvent("tullys_point_benefits_list_exchange")
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(getString(R.string.redemption_confirmation))
        (item as ExchangeItem).run {
            // The message is the formatted cost, then the beans_1 string, then the item name, then
            // the closing question. Yes goes on to the exchange, while No only logs.
            builder.setMessage(
                PriceFormatter.format(cost) + getString(R.string.beans_1) + this.name +
                        getString(R.string.do_you_want_to_replace_it)
            )
                .setPositiveButton(getString(R.string.yes)) { _, _ ->
                    onExchangeConfirmed(item)
                }
                .setNegativeButton(getString(R.string.no)) { _, _ ->
                    onExchangeCancelled()
                }.show()
        }
    }

    private fun onExchangeConfirmed(item: Any) {
        analytics.logEvent("tullys_point_benefits_confirm_yes")
        // selectedItem must be set before exchange runs, because exchange reads it and does
        // nothing while it is null.
        viewModel.selectedItem.set(item as ExchangeItem)
        viewModel.exchange()
    }

    private fun onExchangeCancelled() {
        analytics.logEvent("tullys_point_benefits_confirm_no")
    }

    private fun openBenefitDetail(item: Any) {
        analytics.logEvent("tullys_point_benefits_list_item")
        val intent = Intent().setClassName(
            "jp.co.tullys.app",
            BenefitDetailActivity::class.java.name
        )

        // The cast throws unless the ExchangeItem is Serializable.
        startActivity(intent.putExtra("jp.co.sydato.crm.adk.extras.Benefit", item as Serializable))
    }

    private fun openPointHistory() {
        analytics.logEvent("tullys_point_history")
        val intent = Intent().setClassName(
            "jp.co.tullys.app",
            PointHistoryActivity::class.java.name
        )
        startActivity(intent)
    }
}
