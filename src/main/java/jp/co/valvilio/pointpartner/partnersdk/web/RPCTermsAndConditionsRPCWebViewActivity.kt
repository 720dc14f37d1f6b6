/*
 * Shows the same terms page and runs the same SMS authentication check as its sibling activity,
 * but reports outcomes as activity results: RESULT_OK on success, or 401 after logging out when
 * SmsAuthActivity returns 401. termsAccepted doubles as the in-progress flag: intercepting the
 * completion URL sets it and any failure clears it. A successful check whose authStatus is null or
 * "NO_NEED_AUTHENTICATION" finishes at once with stored flags and never opens SmsAuthActivity.
 */
package jp.co.valvilio.pointpartner.partnersdk.web

import android.app.ProgressDialog
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import jp.co.valvilio.point.data.repository.SmsAuthRepositoryImpl
import jp.co.valvilio.point.view.dialog.SessionExpireDialog
import jp.co.valvilio.point.view.sms.SmsAuthLauncher
import jp.co.valvilio.point.view.sms.SmsAuthViewModel
import jp.co.valvilio.point.view.sms.StartSmsAuthLambda
import jp.co.valvilio.pointpartner.partnersdk.R
import jp.co.valvilio.pointpartner.partnersdk.RPCManager
import jp.co.valvilio.pointpartner.partnersdk.RPCPreferenceUtilsImpl
import jp.co.valvilio.pointpartner.partnersdk.api.points.ViewModelFactory
import jp.co.valvilio.pointpartner.sms_auth.ErrorDialogs
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthConfig
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthDto
import kotlinx.coroutines.launch

open class RPCTermsAndConditionsRPCWebViewActivity : RPCWebViewActivity() {
    /**
     * True from interception of the completion URL until a failure or a cancelled SMS flow clears
     * it. While it is true, shouldOverrideUrlLoading ignores every navigation.
     */
    private var termsAccepted = false

    /**
     * Created in onCreate, but registered with LocalBroadcastManager only when an auth check
     * succeeds.
     */
    private lateinit var authCompleteReceiver: AuthCompleteReceiver
    private lateinit var authLauncher: ActivityResultLauncher<Intent>
    private lateinit var viewModel: SmsAuthViewModel
    private var progressDialog: ProgressDialog? = null

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        authCompleteReceiver = AuthCompleteReceiver()

        authLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                //SmsAuthActivity result
                setResult(RESULT_OK)
                finish()
                overridePendingTransition(0, 0)
            } else if (result.resultCode == 401) {
                // session expired case. pass the 401 error code to the consumer.
                RPCManager.INSTANCE.logout()
                setResult(401)
                finish()
            } else {
                termsAccepted = false // Not accepted, and cancelled the sms flow. Stop the web flow
            }
        }

        val viewModelFactory =
            ViewModelFactory(SmsAuthViewModel::class.java, smsAuthRepository = SmsAuthRepositoryImpl())
        viewModel = ViewModelProvider(
            this,
            viewModelFactory
        )[SmsAuthViewModel::class.java]

        viewModel.checkSuccessValue.observe(this) {
            handleAuthResult(it)
        }
        viewModel.checkFailureValue.observe(this) {
            handleTermsResult(it)
        }
        viewModel.checkRetryStepValue.observe(this) {
            onAuthStateChanged(it)
        }
    }

    private fun onAuthStateChanged(authState: Int?) {
        when (authState) {
            2 -> {
                val startSmsAuth = StartSmsAuthLambda(
                    viewModel, applicationContext, SmsAuthConfig.instance.appId,
                    SmsAuthConfig.instance.versionCode, SmsAuthConfig.instance.appKey,
                    SmsAuthConfig.instance.deviceId
                )
                viewModel.viewModelScope.launch(block = SmsAuthLauncher(applicationContext, viewModel, startSmsAuth))
            }
            3 -> {
                // SessionExpireDialog keeps static references to this activity and its dialog,
                // which onDestroy clears.
                SessionExpireDialog.show(this@RPCTermsAndConditionsRPCWebViewActivity)
            }
        }
    }
    /**
     * Handle auth result, and start sms flow is required.
     */
    private fun handleAuthResult(result: SmsAuthDto?) {

        // A null result reaches handleTermsResult unchanged, so the error dialog receives null.
        if (result == null || result.resultStatus == null) {
            handleTermsResult(result)
            return
        }

        if ("SUCCESS" == result.resultStatus) {
            progressDialog?.dismiss()
            if (result.resultStatus != null && "SUCCESS" == result.resultStatus) {

                // Register event as below before start sms auth flow
                LocalBroadcastManager.getInstance(this)
                    .registerReceiver(
                        authCompleteReceiver,
                        IntentFilter("rakuten.intent.action.AUTHENTICATION_COMPLETE")
                    )

                // check auth status
                if (result.authStatus == null || "NO_NEED_AUTHENTICATION" == result.authStatus) {
                    val preferenceUtil= RPCPreferenceUtilsImpl(applicationContext)
                    preferenceUtil.setPartnerLoggedIn(true)
                    preferenceUtil.setTermsConditionsAccepted()
                    preferenceUtil.setUserGuideShown()
                    setResult(RESULT_OK)
                    finish()
                    return
                }
                val intent = Intent(this, SmsAuthActivity::class.java)
                intent.putExtra("checkSmsAuthExtra", Gson().toJson(result))
                authLauncher.launch(intent)
            } else {
                termsAccepted = false // Not accepted. Stop the web flow
                ErrorDialogs.showApiErrorDialog(this@RPCTermsAndConditionsRPCWebViewActivity, result)
            }
        } else {
            handleTermsResult(result)
        }
    }

    final override fun onDestroy() {
        super.onDestroy()

        authLauncher.unregister()
        // Clearing these static fields drops SessionExpireDialog's references to this destroyed
        // activity.
        SessionExpireDialog.activity = null
        SessionExpireDialog.sessionDialog = null
    }

    final override fun getUrl(): String {
        return if (RPCManager.INSTANCE.isStaging)
            "https://pointcard.example/sp/css/script/campaign/data/RPPSDK/rpoint3b.html"
        else
            "https://pointcard.example/sp/inc/app_sdk/tnc3_mail/"
    }

    /**
     * Always returns true, so the WebView never loads a link itself. The completion URL starts the
     * auth check, and other URLs open in a new RPCWebViewActivity. Everything is ignored while
     * termsAccepted is set.
     */
    final override fun shouldOverrideUrlLoading(url: String): Boolean {
        if (!termsAccepted) {
            if (url.startsWith("https://point.example/rpointcard/sp/inc/app_sdk/tnc/comple") || url.contains("https://pointcard.example/sp/inc/app_sdk/tnc/comple")) {
                termsAccepted = true // Sent. Tell the WebView client to end the flow
                if (progressDialog != null) {
                    progressDialog?.dismiss()
                }
                progressDialog = ProgressDialog.show(this, null, getString(R.string.rpcsdk_loading), true)

                // A completion URL containing mail_maga=1 stores the register permission as true;
                // otherwise it stores false.
                val mailMag = url.contains("mail_maga=1")

                val preferenceUtil= RPCPreferenceUtilsImpl(this)
                preferenceUtil.setRegisterPermission(mailMag)
                preferenceUtil.setSubscribedSuccessfully(false)
                viewModel.step = 1
                viewModel.startAuth(
                    applicationContext,
                    SmsAuthConfig.instance.appId,
                    SmsAuthConfig.instance.versionCode,
                    SmsAuthConfig.instance.appKey,
                    SmsAuthConfig.instance.deviceId
                )
            } else { // The other cases.
                val webViewIntent = Intent(this, RPCWebViewActivity::class.java)
                webViewIntent.data = Uri.parse(url)
                webViewIntent.putExtra("rpcsdk.intent.extra.TITLE", getString(R.string.rpcsdk_r_point_card_title))
                startActivity(webViewIntent)
            }
        }
        return true
    }

    /**
     * Called on every failure. It hides the spinner and clears termsAccepted so the completion URL
     * can be submitted again, then shows the error dialog for the result, which may be null.
     */
    fun handleTermsResult(result: SmsAuthDto?) {
        if (progressDialog != null) {
            progressDialog?.dismiss()
        }
        termsAccepted = false // Not accepted. Stop the web flow
        ErrorDialogs.showErrorDialog(this@RPCTermsAndConditionsRPCWebViewActivity, result)
    }
}
