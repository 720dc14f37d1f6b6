/*
 * Reads the card from the intent into AutoChargeSettingViewModel, ties two spinners to its
 * chargeAmount and executionAmount, loads the current setting, and finishes when updateResponse
 * emits. Each spinner works both ways: a pick writes the amount, and a loaded amount moves the
 * selection.
 */
package jp.co.sydato.crm.adk.ui.card.auto_charge.setting

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.databinding.ObservableInt

import jp.co.sydato.crm.adk.data.service.TullysCard
import jp.co.sydato.crm.adk.databinding.CardAutoChargeSettingActivityBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.MySpinner
import jp.co.sydato.crm.adk.ui.databinding.observeInt
import jp.co.sydato.crm.adk.ui.databinding.observeNullableValue
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.ui.lifecycle.disposeWith
import jp.co.sydato.crm.adk.util.PriceFormatter
import jp.co.sydato.crm.adk.util.subscribeLoading
import jp.co.sydato.crm.adk.util.subscribeWithErrorDialog
import jp.co.tullys.app.R

import org.kodein.di.generic.instance

/**
 * The auto-charge setting screen: loads the card's setting and saves the charge and threshold
 * amounts, each picked from the amounts a charge offers; the screen closes once the update is answered.
 */
class CardAutoChargeSettingActivity : BaseActivity() {

    /**
     * Spinner positions follow this order, so position i always stands for amounts[i].
     */
    private val amounts = listOf(1000, 2000, 3000, 5000, 10000)

    private val viewModel: AutoChargeSettingViewModel by instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = setContentViewBinding<CardAutoChargeSettingActivityBinding>(R.layout.card_auto_charge_setting_activity)
        binding.setActivity(this)
        binding.setViewModel(viewModel)

        val card = if (Build.VERSION.SDK_INT >= 33) {
            intent.getSerializableExtra("jp.co.sydato.crm.adk.extras.TullysCard", TullysCard::class.java)
        } else {
            (intent.getSerializableExtra("jp.co.sydato.crm.adk.extras.TullysCard") as? TullysCard)
        }
        viewModel.selectedCard.set(card)
        bindAmountSpinner(binding.chargeSpinner, viewModel.chargeAmount)
        bindAmountSpinner(binding.amountSpinner, viewModel.executionAmount)

        viewModel.updateResponse.observeNullableValue()
            .subscribe { finish() }
            .disposeWith(this)

        subscribeLoading(viewModel)
        subscribeWithErrorDialog(viewModel) { viewModel.loadCardAutoChargeSetting() }

        // The first load runs only after the loading, error and finish observers are registered.
        viewModel.loadCardAutoChargeSetting()
    }

    /**
     * For the loaded value, 3000 maps to index 2 and selects it. An amount not in the list, such
     * as 4000, maps to -1 and leaves the selection as it is.
     */
    private fun bindAmountSpinner(spinner: MySpinner, amount: ObservableInt) {
        // Labels are formatted from amounts in the same order, keeping positions aligned with the
        // list.
        spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, amounts.map { PriceFormatter.format(it) })
        // The listener is set first: MySpinner calls it on a reselection.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Writing the picked amount makes the observer map it back to the same position,
                // which the filter drops, so the two directions never loop.
                amount.set(amounts[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        // A loaded setting's amount shows as the selected one.
        amount.observeInt(true)
            .map { amounts.indexOf(it) }
            .filter { it >= 0 && it != spinner.selectedItemPosition }
            .subscribe { spinner.setSelection(it) }
            .disposeWith(this)
    }

    /**
     * Called from the layout. The screen closes only when the update response arrives, not here.
     */
    fun onChargeClick() {
        viewModel.verifyAndUpdate()
    }
}
