package jp.co.sydato.crm.adk.ui.card.main_setting

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.ViewDataBinding
import jp.co.sydato.crm.adk.data.service.TullysCard
import jp.co.sydato.crm.adk.databinding.CardMainActivityBinding
import jp.co.sydato.crm.adk.databinding.CardMainItemBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.card.pin_input.CardPinInputDialog
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.util.createBundle
import jp.co.sydato.crm.adk.util.observeDialog
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.sydato.crm.adk.util.subscribeLoading
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

/**
 * Chooses the main card (CardFragment's pending action 3). A card with a PIN becomes the main card
 * on a tap; a card without one opens the PIN sheet, which calls refreshCards once it registers it.
 */
class CardMainActivity : BaseActivity() {

    private val viewModel: CardMainViewModel by instance()

    private lateinit var binding: CardMainActivityBinding

    private lateinit var authLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = setContentViewBinding(R.layout.card_main_activity)
        binding.activity = this
        binding.viewModel = viewModel
        // The PIN sheet launches the auth web view through its host's launcher; the sheet's login
        // resumes when it returns.
        authLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            supportFragmentManager.fragments.filterIsInstance<CardPinInputDialog>().forEach { it.resumeLogin() }
        }

        subscribeLoading(viewModel)
        observeDialog(viewModel)
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadCards()
    }

    fun refreshCards() {
        viewModel.loadCards()
    }

    fun onIconClick() {
        finish()
    }

    /**
     * Row callback of the binding: the item is a TullysCard in a card_main_item row.
     */
    fun onBindCard(binding: ViewDataBinding, item: Any, position: Int) {
        val card = item as TullysCard
        val cardBinding = binding as CardMainItemBinding
        cardBinding.card = card
        cardBinding.root.setDebouncedClickListener {
            if (card.pin.isNullOrEmpty()) {
                card.number?.let { showPinInput(it) }
            } else if (!card.isMain) {
                viewModel.setMainCard(card)
            }
        }
    }

    private fun showPinInput(cardNumber: String) {
        val bottomSheet = CardPinInputDialog.newInstance(authLauncher)
        bottomSheet.arguments = createBundle("number" to cardNumber)
        bottomSheet.show(supportFragmentManager, "")
    }
}
