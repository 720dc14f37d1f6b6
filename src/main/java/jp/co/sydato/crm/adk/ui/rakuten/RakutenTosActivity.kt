/*
 * Shows the linkage terms in a web view and handles the link button. If the account is already
 * linked, its terms agreement is checked: success finishes the activity, and failure shows
 * TermsAgreementErrorDialog. If it is not linked, the partner SDK's login intent is launched
 * through an activity result launcher. When login returns, the current barcode number is requested
 * without cache and passed to the view model through a listener, and the activity finishes. A
 * not-logged-in exception keeps the screen open.
 */
package jp.co.sydato.crm.adk.ui.rakuten

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import jp.co.valvilio.point.view.barcode.RPCBarcodeListener
import jp.co.valvilio.pointpartner.partnersdk.RPCManager
import jp.co.valvilio.pointpartner.partnersdk.RPCNotLoggedInException
import jp.co.sydato.crm.adk.databinding.RakutenTosActivityBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

class RakutenTosActivity : BaseActivity() {

    private val viewModel: RakutenPointViewModel by instance()
    private lateinit var binding: RakutenTosActivityBinding
    private lateinit var rakutenLauncher: ActivityResultLauncher<Intent>

    private fun observeTermsResult() {
        viewModel.checkTerms(
            onSuccess = { onTermsAgreed() },
            onError = { showTermsErrorDialog() }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = setContentViewBinding(this, R.layout.rakuten_tos_activity) as RakutenTosActivityBinding
        binding.activity = this

        binding.webView.loadUrl("https://www.cafe-app.example/service/rakutenpoint/terms/")
        binding.button2.setDebouncedClickListener { onLinkButtonClick() }

        // registerForActivityResult must be called before the activity is started, so the launcher
        // is registered during onCreate rather than on click.
        rakutenLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onLoginResult(result) }
    }

    private fun onTermsAgreed() {
        finish()
    }

    private fun onLoginResult(activityRes: ActivityResult) {
        try {
            // If this throws RPCNotLoggedInException, finishAfterLink is skipped. Otherwise the
            // activity finishes right after the request is made.
            RPCManager.INSTANCE.getCurrentBarcodeNumberWithoutCache(BarcodeResultListener(this))
            finishAfterLink()
        } catch (e: RPCNotLoggedInException) {
            // the user did not log in; stay on this screen
        }
    }

    /**
     * Keeps the activity so it can reach its viewModel. Null or empty barcodes are ignored, and
     * errors are only logged.
     */
    private class BarcodeResultListener(private val activity: RakutenTosActivity) :
        RPCBarcodeListener {
        override fun onError() {
            Log.e("rakuten point connect", "barcode取得失敗しました")
        }

        override fun onSuccess(barcode: String?) {
            if (barcode.isNullOrEmpty()) {
                return
            }
            Log.i("rakuten point connect", "rakuten barcode number is: $barcode")
            activity.viewModel.onBarcodeReceived(barcode)
        }
    }

    private fun showTermsErrorDialog() {
        val errorDialog = TermsAgreementErrorDialog()
        errorDialog.show(supportFragmentManager, "TermsAgreementErrorDialog")
    }

    private fun onLinkButtonClick() {
        if (viewModel.linked.get()) {
            observeTermsResult()
        } else {
            launchRakutenLogin()
        }
    }

    private fun launchRakutenLogin() {
        analytics.logEvent("mo_rakuten_point_link_agree")
        val intent = RPCManager.INSTANCE.newLoginIntent(this)
        rakutenLauncher.launch(intent)
    }

    private fun finishAfterLink() {
        finish()
    }
}
