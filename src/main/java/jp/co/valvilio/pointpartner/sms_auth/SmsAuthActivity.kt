/*
 * Runs a three-tab SMS verification screen: phone number entry, PIN entry and a completion page,
 * with an error container that can replace the pager for lock states. onCreate builds the pager
 * and then subscribes to many observable values on a view model. Each value is routed to a handler
 * that calls the view model again with values from SmsAuthConfig, switches tabs, or shows a dialog
 * and sends an analytics event. Submitted numbers and PINs are reduced to digits and kept so that
 * retry states can resend them. The latest check result and request type are saved to shared
 * preferences when the result code changes and again on every stop.
 */
package jp.co.valvilio.pointpartner.sms_auth

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import jp.co.valvilio.point.data.repository.SmsAuthRepositoryImpl
import jp.co.valvilio.point.view.dialog.SessionExpireDialog
import jp.co.valvilio.point.view.sms.SmsAuthViewModel
import jp.co.valvilio.pointpartner.partnersdk.R
import jp.co.valvilio.pointpartner.partnersdk.RPCPreferenceUtilsImpl
import jp.co.valvilio.pointpartner.partnersdk.api.points.ViewModelFactory
import jp.co.valvilio.pointpartner.partnersdk.utility.BannerVisibilityCallback
import jp.co.valvilio.pointpartner.partnersdk.utility.ConnectivityReceiver
import jp.co.valvilio.pointpartner.sms_auth.AlertDialogFragment
import jp.co.valvilio.pointpartner.sms_auth.view.PhoneNumberInputFragment
import jp.co.valvilio.pointpartner.sms_auth.view.PhoneNumberInputListener
import jp.co.valvilio.pointpartner.sms_auth.view.PinInputFragment
import jp.co.valvilio.pointpartner.sms_auth.view.PinInputListener
import jp.co.valvilio.pointpartner.sms_auth.view.SmsAuthAuditLockedFragment
import jp.co.valvilio.pointpartner.sms_auth.view.SmsAuthCallback
import jp.co.valvilio.pointpartner.sms_auth.view.SmsAuthCompletedFragment
import jp.co.valvilio.pointpartner.sms_auth.view.SmsAuthMarker
import jp.co.valvilio.pointpartner.sms_auth.view.SmsAuthUserLockedFragment
import jp.co.valvilio.pointpartner.sms_auth.tracker.AnalyticsTracker
import jp.co.valvilio.pointpartner.sms_auth.TabPagerAdapter
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthDto
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthConfig
import jp.co.valvilio.pointpartner.sms_auth.DeviceUtils
import jp.co.valvilio.pointpartner.sms_auth.ErrorDialogs
import jp.co.valvilio.pointpartner.sms_auth.BackPressedCallback
import java.util.HashMap
import java.util.Objects

/**
 * Implements the input, callback, marker and banner interfaces so fragments and helpers can call
 * back into the activity. The class is open, but its lifecycle overrides are final.
 */
open class SmsAuthActivity : AppCompatActivity(),
    PhoneNumberInputListener,
    PinInputListener,
    SmsAuthCallback,
    SmsAuthMarker,
    BannerVisibilityCallback {
    /**
     * A single intent instance is used for every completion broadcast. An extra added by
     * setAuthenticatedResult therefore remains on it for later broadcasts from showAuthComplete
     * and finishAuthFlow.
     */
    private val authCompleteIntent =
        Intent("rakuten.intent.action.AUTHENTICATION_COMPLETE")
    lateinit var viewPager: ViewPager
    private lateinit var pagerAdapter: TabPagerAdapter
    lateinit var tabLayout: TabLayout
    private lateinit var errorContainer: FrameLayout
    private lateinit var closeImage: ImageView
    private lateinit var toolbar: Toolbar
    private lateinit var pageTitle: TextView
    private lateinit var viewModel: SmsAuthViewModel
    private lateinit var tracker: AnalyticsTracker
    /**
     * Keeps the most recently shown progress dialog so that showLoading(false) can dismiss it. It
     * stays null until the first loading call.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Set from smsResultValue. saveAuthState dereferences it with !!, so it must be set before a
     * result-code change or onStop reaches that method.
     */
    private var checkResult: SmsAuthDto? = null
    /**
     * Request type last delivered by resultCodeValue. It is stored under "RequestType" in
     * preferences.
     */
    private var requestType = 0
    private var connectivityReceiver: ConnectivityReceiver? = null
    /**
     * Set only through setPartnerLoggedIn. Together with the stored preference flag, it decides
     * whether the real result status is saved.
     */
    private var partnerLoggedIn = false
    /**
     * Digits-only copies of the last submitted number and PIN. The retry handlers resend them, so
     * each must be submitted before its own retry state arrives.
     */
    private var sentPhoneNumber: String? = null
    private var sentPinCode: String? = null

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rpcsdk_sms_auth_activity_main)
        pagerAdapter = TabPagerAdapter(supportFragmentManager)
        viewPager = findViewById(R.id.sms_auth_viewpager)
        tabLayout = findViewById(R.id.sms_auth_tabs)
        closeImage = findViewById(R.id.sms_auth_img_close)
        toolbar = findViewById(R.id.sms_auth_toolbar)
        pageTitle = findViewById(R.id.sms_auth_page_title)
        errorContainer = findViewById(R.id.sms_auth_error_fragment_container)
        val phoneNumberInputFragment =
            PhoneNumberInputFragment()
        val pinInputFragment = PinInputFragment()
        val completedFragment = SmsAuthCompletedFragment()
        // Titles are matched to the fragments below by index. Indexes 0, 1 and 2 are assumed to be
        // the phone, PIN and completion pages by showPhoneNumberInput, showPinInput and
        // showAuthComplete.
        pagerAdapter.titles = resources.getStringArray(R.array.rpcsdk_sms_auth_tab_title)
        pagerAdapter.fragments =
            arrayOf<Fragment>(phoneNumberInputFragment, pinInputFragment, completedFragment)
        pagerAdapter.notifyDataSetChanged()
        viewPager.adapter = pagerAdapter
        // Builds the tabs from the adapter titles. getTabAt(0..2) later depends on these three
        // tabs existing.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.addOnTabSelectedListener(TabIndicatorListener(this, viewPager))
        // The tracker comes from the config singleton and must be configured before this activity
        // starts, because almost every handler reports through it.
        tracker = SmsAuthConfig.instance.tracker
        // Listeners and observers are attached only after every view field and the tracker are
        // assigned, because the handlers they reach use all of them.
        setupListeners()
        observeViewModel()
    }

    private fun setupListeners() {
        closeImage.setOnClickListener { view: View? -> onCloseClicked(view) }
        // Registering with this activity as lifecycle owner ties the back-press callback to the
        // activity's lifecycle.
        val onBackPressedCallback = BackPressedCallback(this)
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    private fun onCloseClicked(view: View?) {
        // The page index becomes the request type used for tracking: page 0 gives 2 (phone) and
        // page 1 gives 3 (PIN). On the completion page the click does nothing, and
        // showAuthComplete hides the close image there anyway.
        when (viewPager.currentItem) {
            0 -> closeAuth(2)
            1 -> closeAuth(3)
        }
    }

    /**
     * Only ever adds the extra. A later false leaves an earlier true on the shared intent.
     */
    private fun setAuthenticatedResult(authenticated: Boolean) {
        if (authenticated) {
            authCompleteIntent.putExtra("rakuten.intent.extra.AUTHENTICATED", true)
        }
    }

    private fun observeViewModel() {
        // Only the repository slot of the factory is filled; all other constructor arguments are
        // null.
        val factory = ViewModelFactory(
            SmsAuthViewModel::class.java,
            null,
            null,
            null,
            null,
            SmsAuthRepositoryImpl(),
            null
        )
        viewModel = ViewModelProvider(this, factory)[SmsAuthViewModel::class.java]
        // The launch result arrives as a serializable extra. Its toString() text is parsed as JSON
        // into an SmsAuthDto.
        val checkSmsAuthResult = Gson().fromJson(
            intent.getSerializableExtra("checkSmsAuthExtra")
                .toString(),
            SmsAuthDto::class.java
        )
        // Seeds the view model with the launch result as stage 1. The result handlers use stage 1
        // for the initial check, 2 for the phone request and 3 for PIN verification.
        viewModel.handleAuthResponse(checkSmsAuthResult, 1)
        // Each network step (check, request, verify) has three channels: success, failure and
        // retry step. Each channel feeds one of the handlers below.
        viewModel.checkSuccessValue.observe(this) { result: SmsAuthDto? ->
            handleAuthResult(
                result
            )
        }
        viewModel.checkFailureValue.observe(this) { result: SmsAuthDto? ->
            handleAuthError(
                result
            )
        }
        // Retry-step values use 2 for "retry with the same inputs" and 3 for "show the
        // session-expiry dialog"; any other value is ignored by the handler.
        viewModel.checkRetryStepValue.observe(this) { integer: Int? ->
            handleInitAuthState(
                integer!!
            )
        }
        viewModel.requestSuccessValue.observe(this) { result: SmsAuthDto? ->
            handlePhoneResult(
                result
            )
        }
        viewModel.requestFailureValue.observe(this) { result: SmsAuthDto? ->
            handlePhoneFailure(
                result
            )
        }
        viewModel.requestRetryStepValue.observe(this) { integer: Int? ->
            handlePhoneAuthState(
                integer!!
            )
        }
        viewModel.verifySuccessValue.observe(this) { result: SmsAuthDto? ->
            handlePinCodeResult(
                result
            )
        }
        viewModel.verifyFailure.observe(this) { result: SmsAuthDto? ->
            handlePinCodeFailure(
                result
            )
        }
        viewModel.verifyRetryStepValue.observe(this) { integer: Int? ->
            handlePinCodeAuthState(
                integer!!
            )
        }
        // verifiedValue only marks the shared intent as authenticated. authFinishedValue closes
        // the activity, and authCompleteValue shows the completion tab while keeping the activity
        // open.
        viewModel.verifiedValue.observe(this) { authenticated: Boolean? ->
            setAuthenticatedResult(
                authenticated!!
            )
        }
        viewModel.authFinishedValue.observe(this) { authenticated: Boolean? ->
            onAuthSuccess(
                authenticated!!
            )
        }
        viewModel.authCompleteValue.observe(this) { completed: Boolean? ->
            showAuthComplete(
                completed!!
            )
        }
        // Navigation and lock signals. Their handlers act only on true, so posting false is a
        // no-op.
        viewModel.needAuthenticationValue.observe(this) { show: Boolean? ->
            returnToPhoneInput(
                show!!
            )
        }
        viewModel.needVerificationValue.observe(this) { show: Boolean? ->
            returnToPinInput(
                show!!
            )
        }
        viewModel.auditLockValue.observe(this) { auditLock: Boolean? ->
            showAuditLock(
                auditLock!!
            )
        }
        viewModel.smsLockValue.observe(this) { lock: Boolean? ->
            showLock(
                lock!!
            )
        }
        // These channels carry the request type, so trackAuthError can pick the page name for the
        // event.
        viewModel.authenticationOffValue.observe(this) { requestType: Int? ->
            showAuthOffError(
                requestType!!
            )
        }
        viewModel.invalidPhoneNumberValue.observe(this) { showError: Boolean? ->
            showPhoneNumberError(
                showError!!
            )
        }
        viewModel.wrongCodeValue.observe(this) { showError: Boolean? ->
            showPinCodeError(
                showError!!
            )
        }
        viewModel.previousRequestOngoingValue.observe(this) { requestType: Int? ->
            showOngoingError(
                requestType!!
            )
        }
        viewModel.needAuthenticationWithAuditValue.observe(this) { show: Boolean? ->
            showSessionTimeout(
                show!!
            )
        }
        viewModel.authenticatedValue.observe(this) { show: Boolean? ->
            showAuthenticatedError(
                show!!
            )
        }
        viewModel.maintenanceErrorValue.observe(this) { maintenanceType: Int? ->
            showMaintenanceError(
                maintenanceType!!
            )
        }
        // These three handlers receive an error id but show a fixed message for their category,
        // whatever the id is.
        viewModel.unknownErrorValue.observe(this) { errorId: Int? -> showApiErrorDialog(errorId!!) }
        viewModel.businessErrorValue.observe(this) { errorId: Int? -> showOtherApiError(errorId!!) }
        viewModel.systemErrorValue.observe(this) { errorId: Int? -> showNetworkError(errorId!!) }
        // Stores the result and starts listening for result codes, which is what triggers the
        // preference save.
        viewModel.smsResultValue.observe(this) { result: SmsAuthDto? ->
            onCheckResultChanged(
                result
            )
        }
        // Values typed into the fragments arrive here and start the network requests.
        viewModel.enteredPhoneNumberValue.observe(this) { phoneNumber: String? ->
            onPhoneNumberSubmitted(phoneNumber!!)
        }
        viewModel.enteredPinCodeValue.observe(this) { pinCode: String? -> onPinCodeSubmitted(pinCode!!) }
    }

    /**
     * Brings back the pager UI after a lock screen and clears the persisted audit-lock flag. The
     * error fragment stays attached; only its container is hidden.
     */
    private fun showMainContent() {
        DeviceUtils.setUserAuditLocked(this, false)
        errorContainer.visibility = View.GONE
        toolbar.visibility = View.VISIBLE
        pageTitle.visibility = View.VISIBLE
        viewPager.visibility = View.VISIBLE
        tabLayout.visibility = View.VISIBLE
    }

    private fun returnToPhoneInput(show: Boolean) {
        if (show) {
            showPhoneNumberInput()
        }
    }

    private fun returnToPinInput(show: Boolean) {
        if (show) {
            showPinInput()
        }
    }

    /**
     * Sets the persisted audit-lock flag to true. showMainContent and finishAuthFlow are what
     * reset it to false. Toolbar visibility follows the config, and the page title is hidden.
     */
    private fun showAuditLock(show: Boolean) {
        if (show) {
            val metadata = HashMap<String, String>()
            metadata["pgn"] = "rpc_auth_audit_lock"
            tracker.track("_rpc_pv", metadata)
            hideKeyboard()
            DeviceUtils.setUserAuditLocked(this, true)
            tabLayout.visibility = View.GONE
            viewPager.visibility = View.GONE
            toolbar.visibility =
                if (SmsAuthConfig.instance.isToolbarVisible) View.VISIBLE else View.GONE
            pageTitle.visibility = View.GONE
            errorContainer.visibility = View.VISIBLE
            // commitAllowingStateLoss lets the swap run even after state has been saved, for
            // example when a result arrives after onStop. The change may then be lost if the
            // activity is recreated.
            supportFragmentManager.beginTransaction()
                .replace(R.id.sms_auth_error_fragment_container, SmsAuthAuditLockedFragment()).commitAllowingStateLoss()
        }
    }

    /**
     * Unlike the audit lock, this clears the audit flag and leaves the toolbar and page title as
     * they were.
     */
    private fun showLock(show: Boolean) {
        if (show) {
            val metadata = HashMap<String, String>()
            metadata["pgn"] = "rpc_auth_lock"
            tracker.track("_rpc_pv", metadata)
            hideKeyboard()
            DeviceUtils.setUserAuditLocked(this, false)
            tabLayout.visibility = View.GONE
            viewPager.visibility = View.GONE
            errorContainer.visibility = View.VISIBLE
            supportFragmentManager.beginTransaction()
                .replace(R.id.sms_auth_error_fragment_container, SmsAuthUserLockedFragment()).commitAllowingStateLoss()
        }
    }

    private fun showAuthenticatedError(show: Boolean) {
        if (show) {
            showAuthenticatedDialog()
        }
    }

    /**
     * These two errors have no boolean gate; every emission shows a dialog and records an event.
     */
    private fun showOngoingError(requestType: Int) {
        showOngoingDialog()
        trackAuthError(requestType, "previous_request_ongoing")
    }

    private fun showAuthOffError(requestType: Int) {
        showAuthOffDialog()
        trackAuthError(requestType, "authentication_off")
    }

    /**
     * A session timeout is always reported against the PIN page name, whatever page is showing.
     */
    private fun showSessionTimeout(show: Boolean) {
        if (show) {
            showTimeoutDialog()
            val metadata = HashMap<String, String>()
            metadata["pgn"] = "rpc_auth_pin"
            metadata["error_code"] = "session_timeout"
            tracker.track("_rpc_auth_error", metadata)
        }
    }

    private fun onAuthSuccess(success: Boolean) {
        if (success) {
            finishAuthFlow()
        }
    }

    /**
     * Every emission registers another resultCodeValue observer. Each one captures its own result,
     * which is used only for the null check; the saved data comes from the checkResult field.
     */
    private fun onCheckResultChanged(result: SmsAuthDto?) {
        checkResult = result
        viewModel.resultCodeValue.observe(this) { integer: Int? ->
            onRequestTypeChanged(
                result,
                integer
            )
        }
    }

    /**
     * Empty input shows the phone error instead of a request. Input with no digits, such as "abc",
     * is not empty, so it is sent as "".
     */
    private fun onPhoneNumberSubmitted(phoneNumber: String) {
        if (phoneNumber.isNotEmpty()) {
            showLoading(true)
            // Keeps only ASCII digits: "090-1234-5678" becomes "09012345678". The value is kept
            // for handlePhoneAuthState retries.
            sentPhoneNumber = phoneNumber.replace("[^0-9]".toRegex(), "").trim { it <= ' ' }
            // Resets the view-model step to 1 before each request, the same as restartAuth does.
            viewModel.step = 1
            viewModel.requestSmsAuth(
                this,
                SmsAuthConfig.instance.appId,
                SmsAuthConfig.instance.versionCode,
                SmsAuthConfig.instance.appKey,
                SmsAuthConfig.instance.deviceId,
                sentPhoneNumber!!
            )
            val metadata = HashMap<String, String>()
            metadata["pgn"] = "rpc_auth_phone"
            metadata["target"] = "auth_send"
            tracker.track("_rpc_click", metadata)
        } else {
            showPhoneNumberError(true)
        }
    }

    /**
     * Mirrors onPhoneNumberSubmitted for the PIN. It uses the PIN page name in tracking and calls
     * verifySmsAuth instead.
     */
    private fun onPinCodeSubmitted(pinCode: String) {
        if (pinCode.isNotEmpty()) {
            showLoading(true)
            sentPinCode = pinCode.replace("[^0-9]".toRegex(), "").trim { it <= ' ' }
            viewModel.step = 1
            viewModel.verifySmsAuth(
                this,
                SmsAuthConfig.instance.appId,
                SmsAuthConfig.instance.versionCode,
                SmsAuthConfig.instance.appKey,
                SmsAuthConfig.instance.deviceId,
                sentPinCode!!
            )
            val trackerMetadata = HashMap<String, String>()
            trackerMetadata["pgn"] = "rpc_auth_pin"
            trackerMetadata["target"] = "auth_send"
            tracker.track("_rpc_click", trackerMetadata)
        } else {
            showPinCodeError(true)
        }
    }

    /**
     * If either value is null, nothing is saved and requestType keeps its previous value.
     */
    private fun onRequestTypeChanged(result: SmsAuthDto?, integer: Int?) {
        if (result != null && integer != null) {
            requestType = integer
            saveAuthState(checkResult, requestType)
        }
    }

    /**
     * Writes AuthStatus, ResultStatus and RequestType to the private preferences file. The real
     * result status is kept only when the stored preference and the partnerLoggedIn field are both
     * true. Otherwise ResultStatus is forced to "SYSTEM_ERROR", while AuthStatus and RequestType
     * are still written.
     */
    private fun saveAuthState(result: SmsAuthDto?, requestType: Int) {
        val editor: SharedPreferences.Editor =
            getSharedPreferences("SMS_AUTH_PREF", Context.MODE_PRIVATE).edit()
        if (RPCPreferenceUtilsImpl(this).isPartnerLoggedIn() && partnerLoggedIn) {
            editor.putString("AuthStatus", result!!.authStatus)
            editor.putString("ResultStatus", result.resultStatus)
            editor.putInt("RequestType", requestType)
            // apply() commits in memory at once and writes to disk in the background.
            editor.apply()
            return
        }
        editor.putString("AuthStatus", result!!.authStatus)
        editor.putString("ResultStatus", "SYSTEM_ERROR")
        editor.putInt("RequestType", requestType)
        editor.apply()
    }

    final override fun onStop() {
        super.onStop()
        // Saving on every stop, including the stop after finish(), keeps the stored state current
        // whenever the screen goes away.
        saveAuthState(checkResult, requestType)
    }

    private fun showPhoneNumberError(show: Boolean) {
        if (show) {
            // The tag names the dialog fragment, so the phone-number error can be found by
            // "ErrorPhoneNumberDialog".
            showErrorDialog(
                getString(R.string.rpcsdk_sms_auth_error_phone_number_title),
                getString(R.string.rpcsdk_sms_auth_error_phone_number_message),
                getString(R.string.rpcsdk_sms_auth_option_ok),
                "ErrorPhoneNumberDialog"
            )
            val metadata = HashMap<String, String>()
            metadata["pgn"] = "rpc_auth_phone"
            metadata["error_code"] = "invalid_phone_number"
            tracker.track("_rpc_auth_error", metadata)
        }
    }

    private fun showPinCodeError(show: Boolean) {
        if (show) {
            showErrorDialog(
                getString(R.string.rpcsdk_sms_auth_error_pin_code_title),
                getString(R.string.rpcsdk_sms_auth_error_pin_code_message),
                getString(R.string.rpcsdk_sms_auth_option_ok),
                "ErrorPinCodeDialog"
            )
            val metadata = HashMap<String, String>()
            metadata["pgn"] = "rpc_auth_pin"
            metadata["error_code"] = "invalid_pin_code"
            tracker.track("_rpc_auth_error", metadata)
        }
    }

    /**
     * Pressing OK ends the flow in the same way as a successful authentication.
     */
    fun showAuthenticatedDialog() {
        AlertDialog.Builder(
            this,
            R.style.RPCSDKSMSAuthTheme_Dialog_Alert
        )
            .setTitle(null)
            .setMessage(R.string.rpcsdk_sms_auth_error_authenticated_after_phone_input)
            .setPositiveButton(
                R.string.rpcsdk_sms_auth_option_ok
            ) { dialogInterface: DialogInterface, _: Int ->
                finishAuthFlow()
                dialogInterface.dismiss()
            }
            .show()
    }

    /**
     * Pressing OK sends the user back to the phone tab with an emptied input field.
     */
    fun showTimeoutDialog() {
        AlertDialog.Builder(
            this,
            R.style.RPCSDKSMSAuthTheme_Dialog_Alert
        )
            .setTitle(null)
            .setMessage(
                getString(R.string.rpcsdk_sms_auth_error_authentication_timeout)
            )
            .setPositiveButton(
                getString(R.string.rpcsdk_sms_auth_option_ok)
            ) { dialogInterface: DialogInterface, _: Int ->
                showPhoneNumberInput()
                dialogInterface.dismiss()
            }
            .show()
    }

    /**
     * Public entry point that starts the flow again from step 1, using the application context and
     * the config values.
     */
    fun restartAuth() {
        viewModel.step = 1
        viewModel.startAuth(
            applicationContext,
            SmsAuthConfig.instance.appId,
            SmsAuthConfig.instance.versionCode,
            SmsAuthConfig.instance.appKey,
            SmsAuthConfig.instance.deviceId
        )
    }

    /**
     * Close has a null listener, so it only dismisses the dialog. Next moves to the PIN tab with
     * the PIN field cleared.
     */
    fun showOngoingDialog() {
        AlertDialog.Builder(
            this,
            R.style.RPCSDKSMSAuthTheme_Dialog_Alert
        )
            .setTitle(null)
            .setMessage(
                R.string.rpcsdk_sms_auth_error_previous_request_ongoing
            )
            .setNegativeButton(
                R.string.rpcsdk_sms_auth_option_close,
                null
            )
            .setPositiveButton(
                R.string.rpcsdk_sms_auth_option_next
            ) { dialogInterface: DialogInterface, _: Int ->
                showPinInput()
                dialogInterface.dismiss()
            }
            .show()
    }

    fun showOtherApiError(errorId: Int) {
        showErrorDialog(
            null,
            getString(R.string.rpcsdk_sms_auth_error_api_other_errors),
            getString(R.string.rpcsdk_sms_auth_option_ok),
            "ErrorDefaultDialog"
        )
    }

    fun showAuthOffDialog() {
        AlertDialog.Builder(
            this,
            R.style.RPCSDKSMSAuthTheme_Dialog_Alert
        )
            .setTitle(null)
            .setMessage(
                R.string.rpcsdk_sms_auth_error_authentication_off_message
            )
            .setPositiveButton(
                R.string.rpcsdk_sms_auth_option_ok
            ) { dialogInterface: DialogInterface, _: Int ->
                onAuthOffDialogOk(
                    dialogInterface
                )
            }
            .show()
    }

    /**
     * The retry of the initial check needs no stored input, unlike the phone and PIN retries
     * below.
     */
    private fun handleInitAuthState(state: Int) {
        if (state == 2) {
            viewModel.retryStartAuth(
                applicationContext,
                SmsAuthConfig.instance.appId,
                SmsAuthConfig.instance.versionCode,
                SmsAuthConfig.instance.appKey,
                SmsAuthConfig.instance.deviceId
            )
            return
        }
        if (state == 3) {
            SessionExpireDialog.show(this)
        }
    }

    /**
     * Resends sentPhoneNumber. That field is filled only in onPhoneNumberSubmitted, so a retry
     * state must come after a submission.
     */
    private fun handlePhoneAuthState(state: Int) {
        if (state == 2) {
            viewModel.retryRequestSmsAuth(
                this,
                SmsAuthConfig.instance.appId,
                SmsAuthConfig.instance.versionCode,
                SmsAuthConfig.instance.appKey,
                SmsAuthConfig.instance.deviceId,
                sentPhoneNumber!!
            )
            return
        }
        if (state == 3) {
            SessionExpireDialog.show(this)
        }
    }

    private fun handlePinCodeAuthState(state: Int) {
        if (state == 2) {
            viewModel.retryVerifySmsAuth(
                this,
                SmsAuthConfig.instance.appId,
                SmsAuthConfig.instance.versionCode,
                SmsAuthConfig.instance.appKey,
                SmsAuthConfig.instance.deviceId,
                sentPinCode!!
            )
            return
        }
        if (state == 3) {
            SessionExpireDialog.show(this)
        }
    }

    /**
     * Only an exact "SUCCESS" is passed back to the view model as stage 1. Any other status, a
     * null status or a null result dismisses the loader and shows the error dialog instead.
     */
    private fun handleAuthResult(result: SmsAuthDto?) {
        if (result != null && result.resultStatus != null) {
            if (Objects.equals(result.resultStatus, "SUCCESS")) {
                viewModel.handleAuthResponse(result, 1)
            } else {
                showLoading(false)
                ErrorDialogs.showErrorDialog(this, result)
            }
        } else {
            showLoading(false)
            ErrorDialogs.showErrorDialog(this, result)
        }
    }

    /**
     * The loader is closed for every outcome. "SUCCESS" goes on as stage 2. Any other status goes
     * to handleSendResponse with the result. A null result or a null status sends null there
     * instead.
     */
    private fun handlePhoneResult(result: SmsAuthDto?) {
        showLoading(false)
        if (result != null && result.resultStatus != null) {
            if (Objects.equals(result.resultStatus, "SUCCESS")) {
                viewModel.handleAuthResponse(result, 2)
            } else {
                viewModel.handleSendResponse(result)
            }
        } else {
            viewModel.handleSendResponse(null)
        }
    }

    /**
     * Same routing as handlePhoneResult, but a success goes on as stage 3 and every other case
     * goes to handleVerifyResponse.
     */
    private fun handlePinCodeResult(result: SmsAuthDto?) {
        showLoading(false)
        if (result != null && result.resultStatus != null) {
            if (Objects.equals(result.resultStatus, "SUCCESS")) {
                viewModel.handleAuthResponse(result, 3)
            } else {
                viewModel.handleVerifyResponse(result)
            }
        } else {
            viewModel.handleVerifyResponse(null)
        }
    }

    /**
     * Failure channels skip the status check and hand the result straight to the send or verify
     * handling.
     */
    private fun handlePhoneFailure(result: SmsAuthDto?) {
        showLoading(false)
        viewModel.handleSendResponse(result)
    }

    private fun handlePinCodeFailure(result: SmsAuthDto?) {
        showLoading(false)
        viewModel.handleVerifyResponse(result)
    }

    fun handleAuthError(result: SmsAuthDto?) {
        showLoading(false)
        ErrorDialogs.showErrorDialog(this, result)
    }

    /**
     * Passes title, message and button text to AlertDialogFragment through the argument keys
     * "title", "message" and "action". Each call adds a new fragment, even if one with the same
     * tag is already showing.
     */
    fun showErrorDialog(title: String?, msg: String?, action: String?, tag: String?) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val dialogFragment: Fragment = AlertDialogFragment()
        val bundle = Bundle()
        bundle.putString("title", title)
        bundle.putString("message", msg)
        bundle.putString("action", action)
        dialogFragment.arguments = bundle
        fragmentTransaction.add(dialogFragment, tag).commitAllowingStateLoss()
    }

    /**
     * Each true call creates a new indeterminate dialog and overwrites the stored reference. A
     * later false closes only the newest one; false before any true does nothing.
     */
    fun showLoading(loading: Boolean) {
        if (loading) {
            val title = null as String?
            progressDialog = ProgressDialog.show(
                this,
                title,
                getString(R.string.rpcsdk_sms_auth_loading),
                true
            )
        } else {
            progressDialog?.dismiss()
        }
    }

    /**
     * Clears the static activity and dialog references held by SessionExpireDialog, so it no
     * longer points at this activity after it is destroyed.
     */
    final override fun onDestroy() {
        super.onDestroy()
        SessionExpireDialog.activity = null
        SessionExpireDialog.sessionDialog = null
    }

    /**
     * Ends the flow as a success, then closes the auth-off dialog.
     */
    private fun onAuthOffDialogOk(
        dialogInterface: DialogInterface
    ) {
        finishAuthFlow()
        dialogInterface.dismiss()
    }

    fun showApiErrorDialog(errorId: Int) {
        showErrorDialog(
            null,
            getString(R.string.rpcsdk_sms_auth_error_api_other_errors),
            getString(R.string.rpcsdk_sms_auth_option_ok),
            "ErrorDefaultDialog"
        )
    }

    fun showMaintenanceError(errorType: Int) {
        showErrorDialog(
            getString(R.string.rpcsdk_sms_auth_error_maintenance_title),
            getString(R.string.rpcsdk_sms_auth_error_maintenance_message),
            getString(R.string.rpcsdk_sms_auth_option_ok),
            "ErrorMaintenanceDialog"
        )
    }

    fun showNetworkError(errorType: Int) {
        showErrorDialog(
            null,
            getString(R.string.rpcsdk_sms_auth_error_network_down),
            getString(R.string.rpcsdk_sms_auth_option_ok),
            "ErrorNoNetworkDialog"
        )
    }

    /**
     * Maps the request type to a page name; for example, 3 becomes "rpc_auth_pin", and any value
     * other than 2 or 3 becomes "unknown".
     */
    private fun trackAuthError(requestType: Int, error: String) {
        val metadata = HashMap<String, String>()
        val pgn: String
        pgn = when (requestType) {
            2 -> "rpc_auth_phone"
            3 -> "rpc_auth_pin"
            else -> "unknown"
        }
        metadata["pgn"] = pgn
        metadata["error_code"] = error
        tracker.track("_rpc_auth_error", metadata)
    }

    /**
     * Shows the completion tab, hides the close button and broadcasts the shared intent. Unlike
     * finishAuthFlow, it sets no result and leaves the activity open.
     */
    private fun showAuthComplete(completed: Boolean) {
        if (completed) {
            hideKeyboard()
            showMainContent()
            closeImage.visibility = View.INVISIBLE
            // Both the tab and the pager are moved so that the indicator and the page stay in
            // step.
            tabLayout.getTabAt(2)!!.select()
            viewPager.setCurrentItem(2)
            LocalBroadcastManager.getInstance(this).sendBroadcast(authCompleteIntent)
            val metadata = HashMap<String, String>()
            metadata["pgn"] = "rpc_auth_complete"
            tracker.track("_rpc_pv", metadata)
        }
    }

    /**
     * Does nothing when no view has focus or the service is missing.
     */
    private fun hideKeyboard() {
        val imm =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
        val view = currentFocus
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * The safe call skips clearing the PIN field if the fragment's view has not been created yet.
     */
    private fun showPinInput() {
        showMainContent()
        (pagerAdapter.fragments[1] as PinInputFragment).pinInput?.setText("")
        // Selecting the tab and the pager item together keeps the indicator in step with the page.
        tabLayout.getTabAt(1)!!.select()
        viewPager.setCurrentItem(1)
    }

    /**
     * Public so that dialogs and helpers can return to the first step. The phone field is cleared
     * in the same null-safe way.
     */
    fun showPhoneNumberInput() {
        showMainContent()
        (pagerAdapter.fragments[0] as PhoneNumberInputFragment).phoneNumberInput?.setText("")
        tabLayout.getTabAt(0)!!.select()
        viewPager.setCurrentItem(0)
    }

    /**
     * The receiver is registered on the application context, so it is unregistered there. Pairing
     * this with onResume keeps at most one receiver registered while the screen is visible.
     */
    public final override fun onPause() {
        super.onPause()
        if (connectivityReceiver != null) {
            applicationContext.unregisterReceiver(connectivityReceiver)
            connectivityReceiver = null
        }
    }

    final override fun onResume() {
        super.onResume()
        if (connectivityReceiver == null) {
            // The receiver is built with this activity, so connectivity changes are reported back
            // to it.
            connectivityReceiver = ConnectivityReceiver(this)
            applicationContext.registerReceiver(
                connectivityReceiver,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            )
        }
    }

    // Keeps only the digits and publishes them when they form an 11-digit number.
    fun setPhoneNumber(phoneNumber: String) {
        val digits = phoneNumber.filter { it.isDigit() }
        // For example, "090-1234-5678" posts "09012345678", while "1234" posts "". postValue can
        // be called from any thread.
        if (digits.length == 11) {
            viewModel.phoneNumberValue.postValue(digits)
            return
        }
        viewModel.phoneNumberValue.postValue("")
    }

    // Keeps only the digits and publishes them when they form a 4- or 6-digit code.
    fun setPinCode(pinCode: String) {
        val digits = pinCode.filter { it.isDigit() }
        // For example, "12 34" posts "1234" and "123456" posts "123456", while "12345" posts "".
        if (digits.length != 4 && digits.length != 6) {
            viewModel.pinCodeValue.postValue("")
            return
        }
        viewModel.pinCodeValue.postValue(digits)
    }

    /**
     * Feeds the in-memory half of the check in saveAuthState.
     */
    final override fun setPartnerLoggedIn(partnerLoggedIn: Boolean) {
        this.partnerLoggedIn = partnerLoggedIn
    }

    /**
     * Clears the audit flag, broadcasts completion, returns RESULT_OK to the caller and closes.
     * The onStop that follows saves the auth state once more.
     */
    fun finishAuthFlow() {
        DeviceUtils.setUserAuditLocked(this, false)
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(authCompleteIntent)
        setResult(RESULT_OK)
        finish()
    }

    /**
     * finish() only schedules closing, so the close event is still recorded afterwards.
     */
    fun closeAuth(requestType: Int) {
        finish()
        trackCloseAuth(requestType)
    }

    private fun trackCloseAuth(requestType: Int) {
        val metadata = HashMap<String, String>()
        val pgn: String
        pgn = when (requestType) {
            2 -> "rpc_auth_phone"
            3 -> "rpc_auth_pin"
            else -> "unknown"
        }
        metadata["pgn"] = pgn
        metadata["target"] = "auth_close"
        tracker.track("_rpc_click", metadata)
    }
}
