/*
 * Shows the card-issue screen: it reads an optional card from the intent, binds the layout, loads
 * a terms page into the web view, and wires a login view model. The view model's loading flag
 * hides the title, and its session-verified events set the description and show a tip dialog. The
 * binding gets this activity as its activity variable, so the layout can reach the public click
 * handlers. The login handler starts an auth web flow through a launcher registered in onCreate.
 * Any result from that flow re-initializes the view model without a sign-in check, and the card
 * read at startup is passed unchanged to the settings screen.
 */
package jp.co.sydato.crm.adk.ui.card.issue

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import jp.co.sydato.crm.adk.data.service.TullysCard
import jp.co.sydato.crm.adk.databinding.CardIssueActivityBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.card.setting.CardSettingActivity
import jp.co.sydato.crm.adk.ui.databinding.observeBoolean
import jp.co.sydato.crm.adk.ui.databinding.observeHandledStates
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.ui.lifecycle.disposedBy
import jp.co.sydato.crm.adk.ui.login.LoginViewModel
import jp.co.sydato.crm.adk.ui.web.WebViewActivity
import jp.co.sydato.crm.adk.util.goBack
import jp.co.sydato.crm.adk.util.observeDialog
import jp.co.sydato.crm.adk.util.subscribeLoading
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

class CardIssueActivity : BaseActivity() {
    private val viewModel: LoginViewModel by instance()
    private lateinit var authLauncher: ActivityResultLauncher<Intent>
    /**
     * Null when the extra is missing or is not a TullysCard; the private setter means only this
     * class assigns it.
     */
    var card: TullysCard? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // From API 33 the typed overload is used; older versions use the deprecated untyped call
        // with a safe cast, so a value of another type gives null instead of throwing.
        card = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(
                "jp.co.sydato.crm.adk.extras.TullysCard",
                TullysCard::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("jp.co.sydato.crm.adk.extras.TullysCard") as? TullysCard
        }

        val binding = setContentViewBinding<CardIssueActivityBinding>(R.layout.card_issue_activity).apply {
            val thisActivity = this@CardIssueActivity
            activity = thisActivity

            bannerImage.clipToOutline = true
            webView.loadUrl("https://docs.example/wv/docs/terms_prepaid_cards.html")
            webView.setBackgroundColor(Color.TRANSPARENT)
            // The loading and dialog observers are attached before initialize starts the view
            // model's work.
            initViewModel()
            viewModel.initialize(checkSignIn = false)
            viewModel.isLoading().observeBoolean().subscribe {
                setLoadingVisibility(this, it)
            }.disposedBy(thisActivity)
            // Any handled session-verified state replaces the description with the new-card tip and
            // shows it as a dialog; the event's own content is not used.
            viewModel.sessionVerified().observeHandledStates().subscribe {
                val tipText = getString(R.string.card_issue_tips_new)
                descriptionText.text = tipText
                showTipDialog(tipText)
            }.disposedBy(thisActivity)
        }
        // Launchers must be registered before the activity reaches STARTED, so this stays in
        // onCreate; the result code and data are ignored.
        authLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel.initialize(checkSignIn = false)
        }
    }

    override fun onResume() {
        super.onResume()
        analytics.logScreen("1203")
    }

    private fun initViewModel() {
        subscribeLoading(viewModel)
        observeDialog(viewModel)
    }

    private fun setLoadingVisibility(binding: CardIssueActivityBinding, isLoading: Boolean) {
        // Only the title reacts to loading; other views keep their visibility.
        binding.titleText.visibility = if (isLoading) View.GONE else View.VISIBLE
    }

    /**
     * Shows a tip dialog.
     *
     * @param tipText The message of the tip to show.
     */
    private fun showTipDialog(tipText: String) {
        // The OK button only logs an event, and AlertDialog dismisses itself on the click.
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.card_issue_title))
            .setMessage(tipText)
            .setPositiveButton(getString(R.string.ok)) { _, _ ->
                analytics.logEvent("card_issue_dialog_ok")
            }
            .show()
    }

    fun onBackClicked() {
        analytics.logEvent("card_issue_back")
        goBack()
    }

    fun onSetCardClicked() {
        analytics.logEvent("card_set_card")
        // The target is set explicitly by package name and class name.
        val intent = Intent().setClassName("jp.co.tullys.app", CardSettingActivity::class.java.name)
        // The card can be null here, in which case the extra is added with a null value.
        startActivity(intent.putExtra("jp.co.sydato.crm.adk.extras.TullysCard", card))
    }

    fun onShowLoginClicked() {
        analytics.logEvent("card_issue_show_login")
        authLauncher.launch(WebViewActivity.createAuthIntent(this))
    }
}
