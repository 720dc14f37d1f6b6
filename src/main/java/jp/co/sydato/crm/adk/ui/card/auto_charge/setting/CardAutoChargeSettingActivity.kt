package jp.co.sydato.crm.adk.ui.card.auto_charge.setting

import android.os.Build
import android.os.Bundle

import jp.co.sydato.crm.adk.data.service.TullysCard
import jp.co.sydato.crm.adk.databinding.CardAutoChargeSettingActivityBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.databinding.observeNullableValue
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.ui.lifecycle.disposeWith
import jp.co.sydato.crm.adk.util.subscribeLoading
import jp.co.sydato.crm.adk.util.subscribeWithErrorDialog
import jp.co.tullys.app.R

import org.kodein.di.generic.instance

/**
 * The auto-charge setting screen: loads the card's setting and saves the charge and threshold
 * amounts; the screen closes once the update is answered.
 */
class CardAutoChargeSettingActivity : BaseActivity() {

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

        viewModel.updateResponse.observeNullableValue()
            .subscribe { finish() }
            .disposeWith(this)

        subscribeLoading(viewModel)
        subscribeWithErrorDialog(viewModel) { viewModel.loadCardAutoChargeSetting() }

        viewModel.loadCardAutoChargeSetting()
    }

    fun onChargeClick() {
        viewModel.verifyAndUpdate()
    }
}
