/*
 * Takes the card from the intent, gives it to AutoChargeViewModel, and reloads the card's
 * auto-charge detail on every resume. Both row taps pass the same card on to the setting screen
 * under the same extra key.
 */
package jp.co.sydato.crm.adk.ui.card.auto_charge

import android.content.Intent
import android.os.Build
import android.os.Bundle

import jp.co.sydato.crm.adk.data.service.TullysCard
import jp.co.sydato.crm.adk.databinding.CardAutoChargeActivityBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.card.auto_charge.setting.CardAutoChargeSettingActivity
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.util.subscribeLoading
import jp.co.sydato.crm.adk.util.subscribeWithErrorDialog
import jp.co.tullys.app.R

import org.kodein.di.generic.instance

/**
 * The auto-charge screen of a card whose auto-charge is on: it shows the charge and threshold
 * amounts; either row opens the setting screen for the same card.
 */
class CardAutoChargeActivity : BaseActivity() {

    private val viewModel: AutoChargeViewModel by instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = setContentViewBinding<CardAutoChargeActivityBinding>(R.layout.card_auto_charge_activity)
        binding.setActivity(this)
        binding.setViewModel(viewModel)

        // API 33 and up uses the typed lookup. Below that, the as? cast turns a missing or wrongly
        // typed extra into null, and loadChargeDetail then requests nothing.
        val card = if (Build.VERSION.SDK_INT >= 33) {
            intent.getSerializableExtra("jp.co.sydato.crm.adk.extras.TullysCard", TullysCard::class.java)
        } else {
            (intent.getSerializableExtra("jp.co.sydato.crm.adk.extras.TullysCard") as? TullysCard)
        }
        viewModel.card.set(card)

        subscribeLoading(viewModel)
        subscribeWithErrorDialog(viewModel) { viewModel.loadChargeDetail() }
    }

    /**
     * onCreate starts no load, so this also makes the first one, after the card has been set.
     */
    override fun onResume() {
        super.onResume()
        // Reloaded on each return, so a change saved on the setting screen shows here.
        viewModel.loadChargeDetail()
    }

    fun onChargeClick() {
        openSetting()
    }

    fun onBalanceClick() {
        openSetting()
    }

    private fun openSetting() {
        // The card goes out under the key this screen read it from, which the setting screen reads
        // too. A null card is passed on as it is.
        startActivity(
            Intent(this, CardAutoChargeSettingActivity::class.java)
                .putExtra("jp.co.sydato.crm.adk.extras.TullysCard", viewModel.card.get())
        )
    }
}
