/*
 * Shows a terms-and-conditions web page and, when the page navigates to its completion address,
 * starts an SMS authentication check through SmsAuthViewModel, then opens SmsAuthActivity when the
 * check succeeds. Results reach the caller through the static authCallback in two ways: directly
 * when SMS auth returns RESULT_OK, or later through the "SMS_AUTH_PREF" shared preferences, which
 * handleTermsResult writes and onStop reads, sends and clears. isRequestInProgress stops the
 * completion address from being handled twice while a check runs, and termsAccepted decides what
 * onStop reports. setAuthCallback must be called before this activity stops, because every report
 * dereferences the callback with !!.
 */
package jp.co.valvilio.pointpartner.partnersdk.web

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import jp.co.valvilio.point.data.repository.SmsAuthRepositoryImpl
import jp.co.valvilio.point.view.sms.SmsAuthLauncher
import jp.co.valvilio.point.view.sms.SmsAuthViewModel
import jp.co.valvilio.point.view.sms.StartSmsAuthLambda
import jp.co.valvilio.pointpartner.partnersdk.R
import jp.co.valvilio.pointpartner.partnersdk.RPCManager
import jp.co.valvilio.pointpartner.partnersdk.RPCManagerImpl
import jp.co.valvilio.pointpartner.partnersdk.RPCPreferenceUtilsImpl
import jp.co.valvilio.pointpartner.partnersdk.api.points.ViewModelFactory
import jp.co.valvilio.pointpartner.sms_auth.ErrorDialogs
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthConfig
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthDto
import kotlinx.coroutines.launch

open class RPCSeiyuTermsAndConditionsWebViewActivity : RPCWebViewActivity() {
    /**
     * Set when the completion URL is intercepted, and while it is true shouldOverrideUrlLoading
     * ignores every navigation. It is cleared on failure or when SmsAuthActivity returns without
     * RESULT_OK.
     */
    private var isRequestInProgress = false
    /**
     * Set to true both on a successful check and on failure. While it is false, onStop reports
     * not-accepted, and only when it is true does onStop send a stored preference result.
     */
    private var termsAccepted = false

    private lateinit var authLauncher: ActivityResultLauncher<Intent>
    private lateinit var viewModel: SmsAuthViewModel
    /**
     * Kept so the loading spinner can be dismissed before a new one is shown and when any result
     * arrives.
     */
    private var progressDialog: ProgressDialog? = null

    private var alertDialog: AlertDialog? = null

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered in onCreate because result launchers must be registered before the activity
        // starts; onDestroy unregisters it.
        authLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                //SmsAuthActivity result
                setResult(RESULT_OK)
                // finish only schedules teardown, so the statements below still run inside this
                // callback.
                finish()

                // check terms and conditions is accepted or not
                if (RPCManager.INSTANCE.isTermsAndConditionsAccepted()){
                    //save T&C data to shared preference
                    val preferenceUtil= RPCPreferenceUtilsImpl(applicationContext)
                    preferenceUtil.setTermsConditionsAccepted()
                    preferenceUtil.setUserGuideShown()

                    // send callback once user successfully completed sms auth
                    val result = SmsAuthDto()
                    result.resultStatus = "SUCCESS"
                    result.authStatus = "AUTHENTICATED"
                    authCallback!!.handleSmsAuthResult(result)
                }
                // Zero for both animation resources suppresses the exit transition.
                overridePendingTransition(0, 0)
            } else {
                // Any other result code re-enables interception of the completion URL so the user
                // can submit the page again.
                isRequestInProgress = false
            }
        }

        val viewModelFactory =
            ViewModelFactory(SmsAuthViewModel::class.java, smsAuthRepository = SmsAuthRepositoryImpl())
        viewModel = ViewModelProvider(
            this,
            viewModelFactory
        )[SmsAuthViewModel::class.java]

        // Three LiveData streams drive the flow: a successful check goes to handleAuthResult, a
        // failed one straight to handleTermsResult, and a retry step to onAuthStateChanged.
        // Because this activity is the owner, delivery stops once it is destroyed.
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

    /**
     * Only the values 2 and 3 act; null and every other value are ignored.
     */
    private fun onAuthStateChanged(authState: Int?) {
        when (authState) {
            2 -> {
                val startSmsAuth = StartSmsAuthLambda(
                    viewModel, applicationContext, SmsAuthConfig.instance.appId,
                    SmsAuthConfig.instance.versionCode, SmsAuthConfig.instance.appKey,
                    SmsAuthConfig.instance.deviceId
                )
                // Runs SmsAuthLauncher in viewModelScope with the same SmsAuthConfig credentials
                // that shouldOverrideUrlLoading passes to startAuth, so the work is tied to the
                // ViewModel rather than to this activity instance.
                viewModel.viewModelScope.launch(block = SmsAuthLauncher(applicationContext, viewModel, startSmsAuth))
            }
            3 -> {
                // Clears the partner login flag before showing a dialog whose Close button
                // finishes the activity.
                RPCPreferenceUtilsImpl(this).setPartnerLoggedIn(false)
                showErrorDialog(getString(R.string.rpcsdk_barcode_dialog_system_error))
            }
        }
    }

    /**
     * A null result or null status counts as a failure with no details, so handleTermsResult
     * stores a system error. A "SUCCESS" status hides the spinner, sets termsAccepted and opens
     * SmsAuthActivity with the result serialised by Gson under "checkSmsAuthExtra". Any other
     * status is passed on to handleTermsResult.
     */
    private fun handleAuthResult(result: SmsAuthDto?) {
        if (result == null || result.resultStatus == null ) {
            handleTermsResult(null)
            return
        }

        if ("SUCCESS" == result.resultStatus) {
            progressDialog?.dismiss()
            termsAccepted = true
            if (result.resultStatus != null && "SUCCESS" == result.resultStatus) {
                val intent = Intent(this, SmsAuthActivity::class.java)
                intent.putExtra("checkSmsAuthExtra", Gson().toJson(result))
                authLauncher.launch(intent)
            } else {
                isRequestInProgress = false
                ErrorDialogs.showApiErrorDialog(this@RPCSeiyuTermsAndConditionsWebViewActivity, result)
                val sharedPref = getSharedPreferences("SMS_AUTH_PREF", MODE_PRIVATE)

                val errorResultForTracking = SmsAuthDto()
                errorResultForTracking.resultStatus = "SYSTEM_ERROR"
                val editor = sharedPref.edit()
                editor.putString(
                    "AuthStatus", errorResultForTracking.authStatus
                )
                editor.putString("ResultStatus", errorResultForTracking.resultStatus)
                editor.putInt("RequestType", 1)
                editor.apply()
            }
        } else {
            handleTermsResult(result)
        }
    }

    final override fun onDestroy() {
        super.onDestroy()

        // Releases the launcher registered in onCreate.
        authLauncher.unregister()
    }

    /**
     * onStop runs every time the activity leaves the foreground, including when SmsAuthActivity
     * opens over it, so each stop with termsAccepted still false sends a separate not-accepted
     * report.
     */
    final override fun onStop(){
        super.onStop()

        val sharedPref = getSharedPreferences("SMS_AUTH_PREF", MODE_PRIVATE)

        // check termsAccepted, requestType
        if ((sharedPref.getInt("RequestType", -1) !=
                    -1) and termsAccepted
        ) {

            // retrive data from shared preference
            val authStatus = sharedPref.getString("AuthStatus", "")
            val resultStatus = sharedPref.getString("ResultStatus", "")

            //log result in callback

            val authResult = SmsAuthDto()
            authResult.authStatus = authStatus
            authResult.resultStatus = resultStatus
            authCallback!!.handleSmsAuthResult(authResult)

            //Remove the saved data once send the result
            sharedPref.edit().remove("RequestType").apply()
            sharedPref.edit().remove("AuthStatus").apply()
            sharedPref.edit().remove("ResultStatus").apply()
        }

        // if user canceled t&c, we should send RPSDKAUTHERROR_TERMS_AND_CONDITION_NOT_ACCEPTED as auth code
        if (!termsAccepted) {
            // The status is SUCCESS, and the not-accepted outcome travels in authStatus.
            val result = SmsAuthDto()
            result.resultStatus = "SUCCESS"
            result.authStatus = "RPSDKAUTHERROR_TERMS_AND_CONDITION_NOT_ACCEPTED"
            authCallback!!.handleSmsAuthResult(result)
        }

    }


    /**
     * Returns the staging page when RPCManager reports staging, otherwise the production page.
     */
    final override fun getUrl(): String {
        val requestParameter = if (RPCManager.INSTANCE.isStaging)
            "https://pointcard.example/sp/css/script/campaign/data/RPPSDK/rpoint3b.html"
        else
            "https://pointcard.example/sp/inc/app_sdk/tnc3_mail/"
        return requestParameter
    }

    /**
     * Always returns true, so the WebView never loads a link itself. The completion URL starts the
     * auth check, and any other URL opens in a new RPCWebViewActivity with the card title. While a
     * request is in progress, navigation is dropped.
     */
    final override fun shouldOverrideUrlLoading(url: String): Boolean {
        if (!isRequestInProgress) {
            if (url.startsWith("https://point.example/rpointcard/sp/inc/app_sdk/tnc/comple") || url.contains("https://pointcard.example/sp/inc/app_sdk/tnc/comple")) {
                isRequestInProgress = true
                if (progressDialog != null) {
                    progressDialog?.dismiss()
                }
                // The indeterminate spinner stays up until a result handler dismisses it.
                progressDialog = ProgressDialog.show(this, null, getString(R.string.rpcsdk_loading), true)

                // A completion URL that contains mail_maga=1 stores the register permission as
                // true; one without it stores false.
                val mailMag = url.contains("mail_maga=1")

                val preferenceUtil= RPCPreferenceUtilsImpl(this)
                preferenceUtil.setRegisterPermission(mailMag)
                preferenceUtil.setSubscribedSuccessfully(false)
                // step is reset to 1 before every startAuth call.
                viewModel.step = 1
                viewModel.startAuth(
                    applicationContext,
                    SmsAuthConfig.instance.appId,
                    SmsAuthConfig.instance.versionCode,
                    SmsAuthConfig.instance.appKey,
                    SmsAuthConfig.instance.deviceId
                )
            } else {
                val webViewIntent = Intent(this, RPCWebViewActivity::class.java)
                webViewIntent.data = Uri.parse(url)
                webViewIntent.putExtra("rpcsdk.intent.extra.TITLE", getString(R.string.rpcsdk_r_point_card_title))
                startActivity(webViewIntent)
            }

        }
        return true
    }

    /**
     * Reached on every failure. It hides the spinner, re-enables URL interception and sets
     * termsAccepted so that onStop sends the stored result instead of not-accepted. A result with
     * httpErrorCode 401 stores SUCCESS and RPSDKAUTHERROR_INVALID_TOKEN with RequestType 3. Every
     * other case, null included, stores SYSTEM_ERROR with a null authStatus and RequestType 1.
     */
    fun handleTermsResult(result: SmsAuthDto?) {
        if (progressDialog != null) {
            progressDialog?.dismiss()
        }
        isRequestInProgress = false
        termsAccepted = true

        val sharedPref = getSharedPreferences("SMS_AUTH_PREF", MODE_PRIVATE)

        val errorResultForTracking = SmsAuthDto()

        if (null != result && result.httpErrorCode == 401) {
            errorResultForTracking.resultStatus = "SUCCESS"
            errorResultForTracking.authStatus = "RPSDKAUTHERROR_INVALID_TOKEN"
            val editor = sharedPref.edit()
            editor.putString(
                "AuthStatus", errorResultForTracking.authStatus
            )
            editor.putString("ResultStatus", errorResultForTracking.resultStatus)
            editor.putInt("RequestType", 3)
            editor.apply()
        } else {
            errorResultForTracking.resultStatus = "SYSTEM_ERROR"
            val editor = sharedPref.edit()
            editor.putString(
                "AuthStatus", errorResultForTracking.authStatus
            )
            editor.putString("ResultStatus", errorResultForTracking.resultStatus)
            editor.putInt("RequestType", 1)
            editor.apply()
        }

        // The result is passed as is, so it may be null.
        ErrorDialogs.showErrorDialog(this, result)
    }

    /**
     * Displays an error dialog with one option (Close).
     */
    private fun showErrorDialog(message: String) {
        val builder = getAlertDialogBuilder(R.style.RPCSDKTheme_Dialog_Alert)
            .setTitle(null)
            .setMessage(message)
            .setPositiveButton(R.string.rpcsdk_close, ::onErrorDialogDismissed)

        // Dismisses any earlier dialog so that only the newest one is tracked.
        if (alertDialog != null) {
            alertDialog?.dismiss()
        }
        alertDialog = builder.show()
    }

    /**
     * The parameters match DialogInterface.OnClickListener so that this function reference fits
     * setPositiveButton; neither is read.
     */
    private fun onErrorDialogDismissed(dialog: DialogInterface, button: Int) { //"Close" pressed
        finish()
    }

    /**
     * Obtain AlertDialog builder with the given theme.
     * @param themeResId resource id of dialog style.
     */
    private fun getAlertDialogBuilder(themeResId: Int): AlertDialog.Builder {
        val alertDialogBuilder = AlertDialog.Builder(this, themeResId)
        return alertDialogBuilder
    }

    companion object {

        /**
         * Static, so the caller sets it before launching; it is shared by all instances and kept
         * until it is replaced or set to null.
         */
        private var authCallback: RPCManagerImpl? = null

        @JvmStatic
        fun setAuthCallback(callback: RPCManagerImpl?) {
            authCallback = callback
        }
    }
}
