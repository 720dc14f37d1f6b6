/*
 * Shows the screen that follows a redemption. onCreate reads the redeemed item from the intent
 * extra into the view model and starts a rewards load. It connects the view model's loading and
 * dialog state to this screen and opens the point history when the header beans view is tapped.
 * The bound layout calls onCompleteBack, navigateToBenefit and navigateToGift, and each of them
 * logs an analytics event before it moves on.
 */
package jp.co.sydato.crm.adk.ui.bean.benefit.confirm

import android.content.Intent
import android.os.Build
import android.os.Bundle
import jp.co.sydato.crm.adk.data.service.ExchangeItem
import jp.co.sydato.crm.adk.databinding.BenefitConfirmActivityBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.bean.benefit.BenefitActivity
import jp.co.sydato.crm.adk.ui.bean.point_history.PointHistoryActivity
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.ui.main.createActionIntent
import jp.co.sydato.crm.adk.util.observeDialog
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.sydato.crm.adk.util.subscribeLoading
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

class BenefitConfirmActivity : BaseActivity() {
    private lateinit var binding: BenefitConfirmActivityBinding
    private val viewModel: BenefitConfirmViewModel by instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = setContentViewBinding(R.layout.benefit_confirm_activity)
        binding.activity = this
        binding.viewModel = viewModel

        // On API 33 and above the typed overload is used, because the untyped one is deprecated
        // there. On older versions the safe cast leaves selectedItem null when the extra is
        // missing or has another type.
        viewModel.selectedItem.set(
            if (Build.VERSION.SDK_INT >= 33) {
                intent.getSerializableExtra("jp.co.sydato.crm.adk.extras.Benefit", ExchangeItem::class.java)
            } else {
                intent.getSerializableExtra("jp.co.sydato.crm.adk.extras.Benefit") as? ExchangeItem
            },
        )
        viewModel.loadRewards()

        setupHeader()

        binding.headerLayout.tvBeans.setDebouncedClickListener {
            analytics.logEvent("roulette_point_history")
            // The target is given as a package name plus a class name, and the intent has no
            // flags, so the history screen is stacked on top of this one.
            startActivity(Intent().setClassName("jp.co.tullys.app", PointHistoryActivity::class.java.name))
        }
    }

    override fun onResume() {
        super.onResume()
        analytics.logScreen("1103")
    }

    private fun setupHeader() {
        subscribeLoading(viewModel)
        observeDialog(viewModel)
    }


    fun onCompleteBack() {
        analytics.logEvent("benefit_complete_back")
        // The detail screen opens this one without flags, so back normally returns to that detail
        // screen.
        onBackPressed()
    }



    // 特典一覧へボタンでクリックされた時のイベント
    fun navigateToBenefit() {
        analytics.logEvent("benefit_complete_to_benefit")
        // With CLEAR_TOP, an existing BenefitActivity in the task is brought forward and the
        // screens above it, including this one, are finished.
        startActivity(
            Intent().setClassName("jp.co.tullys.app", BenefitActivity::class.java.name)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
        )
    }

    // ギフトへ
    fun navigateToGift() {
        analytics.logEvent("benefit_complete_to_gift")
        // addFlags keeps any flags that createActionIntent already set, whereas setFlags in
        // navigateToBenefit replaces them.
        startActivity(
            createActionIntent("jp.co.sydato.crm.adk.action.VIEW_GIFT").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
        )
    }
}
