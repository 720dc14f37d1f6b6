/*
 * Shows a point card barcode and keeps it current. On resume or on the refresh button it either
 * runs a device compatibility check through BarcodeViewModel, when preferences say an API call is
 * due, or refreshes the token directly. Results return through handleCompatibility and handleInfo
 * and through the LiveData observers wired in setupViewModel, which route barcode states, retry
 * counts, beginner-limit levels and completion signals to handler methods. Those handlers switch
 * among the spinner, point card, missing and blacklisted views, show alerts through the one shared
 * alertDialog slot, and complete the activity-scoped barcodeApiResult deferred. A main-looper
 * handler posts refreshRunnable at the barcode's renewAfter time, and a connectivity receiver
 * registered between onStart and onStop holds refreshes back while offline.
 */
package jp.co.valvilio.point.view.barcode

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import jp.co.valvilio.point.data.repository.BarcodeRepositoryImpl
import jp.co.valvilio.point.data.repository.BeginnerLimitRepositoryImpl
import jp.co.valvilio.point.data.repository.CompatibilityRepositoryImpl
import jp.co.valvilio.point.data.repository.PointRepositoryImpl
import jp.co.valvilio.point.data.repository.TokenDataRepositoryImpl
import jp.co.valvilio.point.data.repository.database.AppDatabase
import jp.co.valvilio.point.model.barcode.BarcodeNumberInfo
import jp.co.valvilio.point.model.beginnerlimit.Level1
import jp.co.valvilio.point.model.beginnerlimit.Level2
import jp.co.valvilio.point.model.compatibility.AppDetails
import jp.co.valvilio.point.model.compatibility.CompatibilityInfo
import jp.co.valvilio.point.security.TokenCipher
import jp.co.valvilio.point.util.SdkConstants
import jp.co.valvilio.point.util.TokenManager
import jp.co.valvilio.point.view.compatibility.CompatibilityBridge
import jp.co.valvilio.point.view.dialog.SessionExpireDialog
import jp.co.valvilio.pointpartner.partnersdk.R
import jp.co.valvilio.pointpartner.partnersdk.RPCBarcodeActivity
import jp.co.valvilio.pointpartner.partnersdk.RPCPreferenceUtilsImpl
import jp.co.valvilio.pointpartner.partnersdk.api.points.ViewModelFactory
import jp.co.valvilio.pointpartner.partnersdk.utility.BannerVisibilityCallback
import jp.co.valvilio.pointpartner.partnersdk.utility.ConnectivityReceiver
import jp.co.valvilio.pointpartner.partnersdk.web.RPCWebViewActivity

/**
 * Used to display the point card and attendant information.
 */
class BarcodeFragment : Fragment(), View.OnClickListener, CompatibilityBridge,
    BannerVisibilityCallback {
    /**
     * Latest compatibility response stored by handleCompatibility; it is null before the first
     * result and after a check that returned nothing.
     */
    var compatibilityInfo: CompatibilityInfo? = null
    /**
     * Set in onAttach from the attaching context; showBarcode casts it to RPCBarcodeActivity to
     * raise screen brightness.
     */
    private lateinit var host: BarcodeCallback
    /**
     * Assigned in onViewCreated, which runs after onCreateView, so code reached from onCreateView
     * must not read it.
     */
    lateinit var preferences: RPCPreferenceUtilsImpl
    /**
     * Last value reported to onConnectivityChanged; it starts false, so scheduleRefresh treats the
     * device as offline until the receiver reports otherwise.
     */
    @JvmField var connected = false
    /**
     * Set by scheduleRefresh while offline; onConnectivityChanged clears it and calls
     * scheduleRefresh again when the connection returns.
     */
    @JvmField var refreshOnConnect = false
    /**
     * Activity-scoped holder of the barcodeApiResult deferred; every completion site checks
     * isCompleted first, so the first outcome reported wins and later ones are dropped.
     */
    lateinit var resultViewModel: ApiCompletionViewModel
    /**
     * Every post goes to the main looper, so refreshes run on the UI thread; onStop removes all
     * callbacks and messages queued on this handler.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A single shared instance, so scheduleRenewal can cancel exactly the pending renewal with
     * removeCallbacks before posting a new one.
     */
    @JvmField val refreshRunnable = Runnable { scheduleRefresh() }
    /**
     * Created in setupViewModel; barcodeInfoStateFlow.value is read throughout as the cached
     * barcode info, and null there means nothing is cached.
     */
    lateinit var barcodeViewModel: BarcodeViewModel
    /**
     * showPrimaryLimit sets this and clears secondaryLimit; showSecondaryLimit does the reverse.
     */
    @JvmField var primaryLimit: Level1? = null
    @JvmField var secondaryLimit: Level2? = null
    /**
     * renewAfter value of the last scheduled renewal. It starts null, so the first scheduleRenewal
     * call always schedules, even for an empty string.
     */
    var lastRenewAfter: String? = null

    /**
     * A reference to the views.
     */
    lateinit var pointCardLayout: RPCPointCardLayout
    /**
     * handleState sets this and the next two views GONE together with pointCardLayout before it
     * picks which one to show.
     */
    lateinit var spinnerView: View
    lateinit var missingView: View
    lateinit var blacklistedView: View

    /**
     * Used to watch for connectivity.
     */
    var networkReceiver: ConnectivityReceiver? = null

    /**
     * Tracks whether we need to enable brightness on success.
     */
    @JvmField var pendingRefresh = false

    /**
     * Used to display error messages.
     */
    var alertDialog: AlertDialog? = null

    /**
     * Display beginner limit popups.
     */
    var primaryDialog: Dialog? = null
    /**
     * Built once on first use by showSecondaryDialog and reused afterwards; its details button
     * keeps the URL taken from the level passed on that first call.
     */
    var secondaryDialog: Dialog? = null

    /**
     * Indicates if the beginner warning message is already displayed.
     */
    var beginnerLimitShown = false
    /**
     * Inflates the layout, wires views and the refresh button, builds the view model with its
     * observers, and builds the primary beginner dialog without showing it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root: View = inflater.inflate(R.layout.rpcsdk_fragment_barcode, container, false)
        pointCardLayout = root.findViewById(R.id.barcode_card)
        pointCardLayout.setHost(this)
        spinnerView = root.findViewById(R.id.barcode_spinner)
        missingView = root.findViewById(R.id.barcode_missing)
        val refreshBtn: View = root.findViewById(R.id.rpcsdk_btn_barcode_missing_refresh)
        refreshBtn.setOnClickListener(this)
        blacklistedView = root.findViewById(R.id.barcode_blacklisted)
        // The view model and its observers must exist here because onStart and onResume read
        // barcodeViewModel straight away.
        setupViewModel()
        // Primary Beginner limit dialog
        showPrimaryDialog(requireContext())
        return root
    }

    /**
     * Clearing the flag lets the next view start without the beginner popup state of the previous
     * one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        beginnerLimitShown = false
    }

    /**
     * Every resume either starts a compatibility check when an API call is due or does a
     * non-scheduled token refresh.
     */
    override fun onResume() {
        super.onResume()
        if (preferences.shouldCallApi()) {
            val appUuid = preferences.appUuid
            // Built the same way in onClick from the SDK client id and secret, zero, the stored
            // app UUID and a fixed version string.
            val appDetails = AppDetails(
                SdkConstants.barcodeClientId, SdkConstants.barcodeClientSecret,
                0, appUuid, "3.0.0"
            )
            val telephonyManager = requireContext().getSystemService(Context.TELEPHONY_SERVICE)
                    as TelephonyManager
            val windowManager = requireContext().getSystemService(Context.WINDOW_SERVICE)
                    as WindowManager
            // Passes this fragment as the CompatibilityBridge that the check reports back to.
            barcodeViewModel.checkCompatibility(
                telephonyManager, windowManager,
                appDetails, this, preferences
            )
        } else {
            // false marks this refresh as not coming from the renewal timer.
            refreshToken(false)
        }
    }

    /**
     * Registers the connectivity receiver at most once per start, then arms the renewal timer from
     * the cached barcode info, if there is any.
     */
    override fun onStart() {
        super.onStart()
        if (networkReceiver == null) {
            networkReceiver = ConnectivityReceiver(this)
            val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            requireContext().registerReceiver(networkReceiver, intentFilter)
        }
        // With nothing cached there is no renewAfter time, so no timer is armed.
        val response: BarcodeNumberInfo =
            barcodeViewModel.barcodeInfoStateFlow.value
                ?: return
        val renewAfter = response.renewAfter ?: ""

        val renewAtMillis = barcodeViewModel.parseDateToMillis(renewAfter)
        // Example: renewAt 12:00:10 with the clock at 12:00:00 gives delayMillis = 10000, a post
        // 10 seconds out; zero or less refreshes at once.
        val delayMillis = renewAtMillis - System.currentTimeMillis()
        if (delayMillis <= 0) {
            scheduleRefresh()
        } else {
            mainHandler.postDelayed(refreshRunnable, delayMillis)
        }
    }

    /**
     * Unregisters the receiver and clears all pending posts, so no renewal refresh runs while
     * stopped; onStart arms it again from the cached renewAfter.
     */
    override fun onStop() {
        super.onStop()
        if (networkReceiver != null) {
            // Nulling the field lets the next onStart register a fresh receiver.
            requireContext().unregisterReceiver(networkReceiver!!)
            networkReceiver = null
        }
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Called by the renewal timer, on reconnect and for an expired renewAfter. While offline it
     * flags a repeat for reconnect and still tries the refresh now. When shouldCallApi is true it
     * refreshes nothing here.
     */
    fun scheduleRefresh() {
        if (!connected) {
            refreshOnConnect = true
        }
        if (!preferences.shouldCallApi()) {
            refreshToken(true)
        }
    }

    /**
     * preferences becomes usable from here on, before onResume reads it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        preferences = RPCPreferenceUtilsImpl(requireContext())
    }

    /**
     * Builds the primary beginner dialog once and keeps it; a second call does nothing. The
     * context must be non-null.
     */
    fun showPrimaryDialog(context: Context?) {
        if (null == primaryDialog) {
            primaryDialog = Dialog(context!!)
            primaryDialog?.let {
                val window = it.window
                if (null != window) {
                    // Window features must be requested before setContentView, otherwise Android
                    // throws when the content is added.
                    window.requestFeature(Window.FEATURE_NO_TITLE)
                    // A transparent window background lets the dialog layout's own shape show
                    // without the default frame.
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    window.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                    )
                }
                it.setContentView(R.layout.layout_beginner_primary_dialog)
                val closeBtn = it.findViewById<Button>(R.id.btn_dialog_close)
                // Close only dismisses, so the same dialog can be shown again later.
                closeBtn?.setOnClickListener { view: View? ->
                    primaryDialog?.dismiss()
                }
            }
        }
    }

    /**
     * Refreshes the point card token
     */
    fun refreshToken(isScheduledCall: Boolean) {
        // Builds a new TokenManager with its own cipher and repository on each call and hands it
        // to refreshBarcode; isScheduledCall is passed through unchanged.
        val repository = TokenDataRepositoryImpl()
        val applicationContext = requireContext().applicationContext
        val tokenManager = TokenManager(
            applicationContext, TokenCipher(
                applicationContext
            ), repository)
        barcodeViewModel.refreshBarcode(
            isScheduledCall,
            tokenManager, preferences
        )
    }

    /**
     * Observer for retryCountLiveData. Only the counts 2 and 3 act; any other value, null
     * included, passes every check without effect.
     */
    fun handleRetryCount(retryCount: Int?) {
        val currentContext = context

        // Count 2 retries the token refresh as a scheduled call.
        if (retryCount == 2) {
            refreshToken(true)
            return
        }
        // Count 3 ends the session. The spinner is hidden, the first-display API flag is cleared,
        // and the session-expired dialog is shown while an activity is attached.
        if (retryCount == 3 && null != activity) {
            this.spinnerView.visibility = View.GONE
            RPCPreferenceUtilsImpl(
                requireContext().applicationContext
            )
            RPCPreferenceUtilsImpl.setPartnerFirstDisplayNeedApiCall(false)
            activity?.let {
                SessionExpireDialog.show(
                    it
                )
            }
        }
        if (null != currentContext) {
            val preference = RPCPreferenceUtilsImpl(currentContext.applicationContext)
            // This check runs after setPartnerFirstDisplayNeedApiCall(false) in the count-3 branch,
            // so it holds only if this instance's preference doesn't see that static setter's
            // write.
            if (preference.isPartnerFirstDisplayNeedApiCall && (retryCount == 3)) {
                // Reports a success to the host through the shared deferred, but only if nothing
                // has completed it yet.
                val result = ApiResultSuccess.instance
                val deferred = resultViewModel.barcodeApiResult
                if (deferred != null && (!deferred.isCompleted)) {
                    deferred.complete(result)
                }
            }
        }
    }

    /**
     * Shows the secondary beginner limit dialog
     *
     * @param level: Beginner level 1 or level 2 response
     */
    fun showSecondaryDialog(level: Any) {
        // Creation runs only while no dialog exists; a missing context returns without building or
        // showing anything.
        if (null == secondaryDialog) {
            val context = context ?: return
            // A Level1 gives its own detailsUrl; any other argument is cast to Level2, so a value
            // of another type fails the cast.
            val detailsUrl: String? = if (level is Level1) {
                (level).detailsUrl
            } else {
                (level as Level2).detailsUrl
            }
            secondaryDialog = Dialog(context)
            secondaryDialog?.let {
                val window = it.window
                if (null != window) {
                    window.requestFeature(Window.FEATURE_NO_TITLE)
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    window.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                    )
                }
                it.setContentView(R.layout.layout_beginner_secondary_dialog)
                val viewBtn = it.findViewById<Button>(R.id.btn_dialog_view_details)
                // Opens RPCWebViewActivity with the details URL as its data and a fixed title
                // extra, then dismisses the dialog.
                viewBtn?.setOnClickListener { v ->
                    val intent = Intent(this.context, RPCWebViewActivity::class.java)
                    intent.setData(Uri.parse(detailsUrl))
                    intent.putExtra(
                        "rpcsdk.intent.extra.TITLE",
                        "ポイントカード ヘルプ"
                    )
                    this.startActivity(intent)
                    secondaryDialog?.dismiss()
                }
                val closeBtn = it.findViewById<Button>(R.id.btn_dialog_close)
                closeBtn?.setOnClickListener { v: View? ->
                    secondaryDialog?.dismiss()
                }
            }
        }
        // Title and body are set again on every call, so a reused dialog shows the current level's
        // text.
        var title: String? = null
        var body: String? = null
        if (level is Level1) {
            title = (level).secondaryTitle
            body = level.secondaryBody
        } else {
            val levelTwo = level as Level2
            title = levelTwo.secondaryTitle
            body = levelTwo.secondaryBody
        }
        // Dialog.findViewById returns null when the view is absent, so the safe calls skip the
        // text update rather than throw.
        val titleTV = secondaryDialog?.findViewById<TextView>(
            R.id.rpcsdk_beginner_limit_dialog_title
        )
        val bodyTV = secondaryDialog?.findViewById<TextView>(
            R.id.rpcsdk_beginner_limit_dialog_body
        )
        titleTV?.text = title
        bodyTV?.text = body
        secondaryDialog?.show()
    }

    /**
     * Shows the error matching the given result code
     */
    fun showErrorForCode(resultCode: String?) {
        // Maps a barcode result detail to a dialog. Each code except API_MAINTENANCE reloads the
        // beginner limit first; null and unknown codes get the system error alert.
        if ("CLIENT_CLOCK" == resultCode) {
            barcodeViewModel.fetchBeginnerLimit()
            showAlert(null, getString(R.string.rpcsdk_barcode_dialog_clock_error))
        } else if ("PERSONA_NON_GRATA" == resultCode) {
            barcodeViewModel.fetchBeginnerLimit()
            showPersonaNonGrataDialog()
        } else if ("API_MAINTENANCE" == resultCode) {
            showAlert(
                getString(R.string.rpcsdk_barcode_dialog_maintenance_title),
                getString(R.string.rpcsdk_barcode_dialog_maintenance_message)
            )
            // Offline cache shown
            if (barcodeViewModel.barcodeInfoStateFlow.value != null) {
                showBarcode()
                return
            }
        } else {
            barcodeViewModel.fetchBeginnerLimit()
            showAlert(null, getString(R.string.rpcsdk_barcode_dialog_system_error))
        }
    }

    /**
     * Single alert slot: any earlier alert is dismissed before the new one shows, so at most one
     * alert from this slot is on screen. A null title shows no title.
     */
    fun showAlert(title: String?, message: String?) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(
            requireContext(), R.style.RPCSDKTheme_Dialog_Alert
        ).setTitle(title).setMessage(message).setPositiveButton(R.string.rpcsdk_close, null)
        if (alertDialog != null) {
            alertDialog!!.dismiss()
        }
        alertDialog = builder.show()
    }

    /**
     * Handles the level 1 beginner limit warning message
     */
    fun showPrimaryLimit(response: Level1?) {
        // A null response clears the level 1 state; a non-null one shows the warning and, once per
        // install, the popup.
        if (null == response) {
            if (!beginnerLimitShown) {
                primaryLimit = null
                pointCardLayout.setWarningVisibility(View.GONE)
            }
            secondaryLimit = null
            val barcodeNumberInfoResponse: BarcodeNumberInfo? =
                barcodeViewModel.barcodeInfoStateFlow.value

            // Example: cached pointsUsable 1 or null hides the limit row, INVISIBLE before the
            // popup has shown and GONE after; pointsUsable 0 or no cache makes it VISIBLE.
            if (barcodeNumberInfoResponse != null &&
                (barcodeNumberInfoResponse.pointsUsable == null || barcodeNumberInfoResponse.pointsUsable == 1)
            ) {
                if (!beginnerLimitShown) {
                    pointCardLayout.setBeginnerLimitVisibility(View.INVISIBLE)
                } else {
                    pointCardLayout.setBeginnerLimitVisibility(View.GONE)
                }
            } else {
                pointCardLayout.setBeginnerLimitVisibility(View.VISIBLE)
            }
        } else {
            // The version-up popup preference is written only the first time, and only that call
            // sets beginnerLimitShown to true.
            if (!this.preferences.isVersionUpBeginnerLimitPopupDisplayed) {
                beginnerLimitShown = true
                this.preferences.setVersionUpBeginnerLimitPopupDisplayed()
            }
            primaryLimit = response
            secondaryLimit = null
            pointCardLayout.setBeginnerLimitVisibility(View.GONE)
            pointCardLayout.setWarningVisibility(View.VISIBLE)
            pointCardLayout.setBeginnerLimitMessage(response.msg)
            // The popup preference is marked only after a popup is actually shown, so a response
            // missing the title or body leaves it unset and a later response can still show it.
            if (!this.preferences.isBeginnerLimitPopupDisplayed()) {
                if (null != primaryLimit!!.primaryBody && null != primaryLimit!!.primaryTitle) {
                    val title: String = primaryLimit!!.primaryTitle!!
                    val body: String = primaryLimit!!.primaryBody!!
                    // Fills the dialog built in onCreateView; if it was never built the safe calls
                    // skip it.
                    val titleTV: TextView? = primaryDialog?.findViewById<TextView?>(
                        R.id.rpcsdk_beginner_limit_dialog_title
                    )
                    val bodyTV: TextView? = primaryDialog?.findViewById<TextView?>(
                        R.id.rpcsdk_beginner_limit_dialog_body
                    )
                    titleTV?.text = title
                    bodyTV?.text = body
                    primaryDialog?.show()
                    this.preferences.setBeginnerLimitPopupDisplayed()
                }
            }
        }
    }

    /**
     * Handles the level 2 beginner limit warning message
     *
     * @param response: Beginner level 2 response
     */
    fun showSecondaryLimit(response: Level2) {
        // Level 2 replaces any level 1 state and shows its message in the warning row; no popup is
        // shown here.
        primaryLimit = null
        secondaryLimit = response
        pointCardLayout.setBeginnerLimitVisibility(View.GONE)
        pointCardLayout.setWarningVisibility(View.VISIBLE)
        pointCardLayout.setBeginnerLimitMessage(response.msg)
    }

    /**
     * Called when connectivity changes. Triggers a pending refresh on reconnect.
     */
    override fun onConnectivityChanged(connected: Boolean) {
        // Stores the new state, and on reconnect runs the refresh that scheduleRefresh deferred
        // while offline, clearing the flag first so it runs once.
        this.connected = connected
        if (connected && refreshOnConnect) {
            refreshOnConnect = false
            scheduleRefresh()
        }
    }

    /**
     * Parses a compatibility response
     *
     * @param compatibilityInfo: compatibility information model.
     */
    override fun handleCompatibility(compatibilityInfo: CompatibilityInfo?) {
        // Stores the response and handles each apiStatus. A null response is treated as no
        // network: the missing view replaces the card and spinner.
        this.compatibilityInfo = compatibilityInfo
        if (compatibilityInfo == null) {
            showAlert(null, getString(R.string.rpcsdk_barcode_dialog_no_network_error))
            barcodeViewModel.fetchBeginnerLimit()
            pointCardLayout.visibility = View.GONE
            missingView.visibility = View.VISIBLE
            spinnerView.visibility = View.GONE
            return
        }
        when (compatibilityInfo.apiStatus) {
            "SUCCESS" -> {
                // A successful call restarts the API call interval kept in preferences.
                this.preferences.updateLastApiCallTime()
                when (compatibilityInfo.compatibility) {
                    // Compatibility 2 shows the gray-device alert only while isCallDcApi is true,
                    // then clears it; handleInfo sets it true again. Either way it continues to
                    // the barcode steps below.
                    2 -> if (this.preferences.isCallDcApi) {
                        var message: String? = getString(R.string.rpcsdk_barcode_dialog_device_gray_message)
                        if (!TextUtils.isEmpty(compatibilityInfo.message)) {
                            message = compatibilityInfo.message
                        }
                        showAlert(
                            getString(R.string.rpcsdk_barcode_dialog_device_gray_title),
                            message
                        )
                        this.preferences.isCallDcApi = false
                    }

                    1 -> {
                        // Mark device as black listed and display black list view
                        this.preferences.setThisDeviceBlack(true)
                        val blacklistedMessage = compatibilityInfo.message ?: ""
                        blacklistedView.visibility = View.VISIBLE
                        val messageTextView =
                            blacklistedView.findViewById<TextView>(R.id.blacklist_txt)
                        val lineSeparator = System.lineSeparator()
                        // An empty message uses the built-in text, a message with line separators
                        // is shown as plain text, and anything else is parsed as HTML.
                        if (TextUtils.isEmpty(blacklistedMessage)) {
                            messageTextView.setText(R.string.rpcsdk_barcode_device_black_message)
                        } else if (blacklistedMessage.contains(lineSeparator)) {
                            messageTextView.text = blacklistedMessage
                        } else {
                            messageTextView.text = Html.fromHtml(blacklistedMessage)
                        }
                        barcodeViewModel.fetchBeginnerLimit()
                        return
                    }

                    // Compatibility 0 goes straight to the barcode steps below.
                    0 -> {}
                    else -> {
                        // Mark device as not black listed
                        this.preferences.setThisDeviceBlack(false)
                        barcodeViewModel.fetchBeginnerLimit()
                        return
                    }
                }
                val barcodeInfo: BarcodeNumberInfo? =
                    barcodeViewModel.barcodeInfoStateFlow.value
                // With nothing cached a full token refresh is started; a cached non-empty barcode
                // number only arms the renewal timer.
                if (barcodeInfo == null) {
                    refreshToken(false)
                } else if (!barcodeInfo.barcodeNumber.isNullOrEmpty()) {
                    scheduleRenewal()
                }
                // Mark device as not black listed
                this.preferences.setThisDeviceBlack(false)
            }

            "INPUT_ERROR" -> {
                // The gray-device alert is shown only while an API call is still due; the card is
                // shown from cache if one exists, otherwise the missing view.
                if (this.preferences.shouldCallApi()) {
                    showAlert(
                        getString(R.string.rpcsdk_barcode_dialog_device_gray_title),
                        getString(R.string.rpcsdk_barcode_dialog_device_gray_message)
                    )
                }

                if (barcodeViewModel.barcodeInfoStateFlow.value != null) {
                    pointCardLayout.visibility = View.VISIBLE
                } else {
                    missingView.visibility = View.VISIBLE
                }
                this.preferences.updateLastApiCallTime()
            }

            "BUSINESS_ERROR" -> {
                barcodeViewModel.fetchBeginnerLimit()
                showAlert(null, getString(R.string.rpcsdk_barcode_dialog_no_network_error))
                missingView.visibility = View.VISIBLE
            }

            "MAINTENANCE" -> {
                barcodeViewModel.fetchBeginnerLimit()
                // Unlike showAlert, this dialog cannot be cancelled by back or an outside tap, so
                // the user must press close.
                val builder: AlertDialog.Builder =
                    AlertDialog.Builder(requireContext(), R.style.RPCSDKTheme_Dialog_Alert)
                        .setTitle(R.string.rpcsdk_barcode_dialog_maintenance_title)
                        .setMessage(R.string.rpcsdk_barcode_dialog_maintenance_message)
                        .setCancelable(false)
                        .setNegativeButton(getString(R.string.rpcsdk_option_close), null)
                if (alertDialog != null) {
                    alertDialog!!.dismiss()
                }
                alertDialog = builder.show()
                missingView.visibility = View.VISIBLE
            }

            "SYSTEM_ERROR" -> {
                barcodeViewModel.fetchBeginnerLimit()
                missingView.visibility = View.VISIBLE
                showAlert(null, getString(R.string.rpcsdk_barcode_dialog_system_error))
            }

            else -> {
                // Any unlisted status shows the system error without reloading the beginner limit.
                showAlert(null, getString(R.string.rpcsdk_barcode_dialog_system_error))
                missingView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Applies compatibility first, then the barcode result unless the device is blacklisted, and
     * refreshes the card from the cached info.
     */
    fun handleResponse(successResult: SuccessState) {
        val compatResponse = successResult.compatibilityInfo
        handleCompatibility(compatResponse)
        if (compatResponse != null && compatResponse.compatibility != 1) {
            val barcodeNumberInfoResponse =
                successResult.barcodeNumberInfoResponse
            if (barcodeNumberInfoResponse != null &&
                barcodeNumberInfoResponse.resultStatus != null
            ) {
                if (barcodeNumberInfoResponse.resultStatus == "SUCCESS") {
                    showBarcode()
                } else {
                    // Only the first detail code is checked. An empty or missing resultDetail list
                    // throws here.
                    showErrorForCode(barcodeNumberInfoResponse.resultDetail!![0])
                }
            } else {
                showErrorForCode(null)
            }
            updateBarcodeView()
        }
        // The card is made visible for a null response and for SUCCESS and INPUT_ERROR, after
        // handleCompatibility has run.
        if (compatResponse == null
            || compatResponse.apiStatus == "SUCCESS"
            || compatResponse.apiStatus == "INPUT_ERROR"
        ) {
            pointCardLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Uses the given [BarcodeState] to populate the UI.
     */
    fun handleState(state: BarcodeState?) {
        // Observer for barcodeLiveData. It resets all four views, then shows the spinner for an
        // empty state, routes success states, and for an error result completes the deferred and
        // waits for the HTTP code.
        spinnerView.visibility = View.GONE
        missingView.visibility = View.GONE
        pointCardLayout.visibility = View.GONE
        blacklistedView.visibility = View.GONE
        if (state is BarcodeStateEmpty) {
            spinnerView.visibility = View.VISIBLE
            return
        } else if (state is SuccessState) {
            val barcodeNumberInfoResponse =
                state.barcodeNumberInfoResponse
            // A success state that still needed an API call reports ApiResultOtherFailed to the
            // host, if nothing was reported before.
            if (state.callApi) {
                val result = ApiResultOtherFailed.instance
                val deferred = resultViewModel.barcodeApiResult
                if (deferred != null && (!deferred.isCompleted)) {
                    deferred.complete(result)
                }
            }
            // Example: compatibility 0 with resultStatus BUSINESS_ERROR is an error: the missing
            // view and no-network alert show unless it is API maintenance.
            if (state.compatibilityInfo!!.compatibility != 1 && (barcodeNumberInfoResponse == null
                        || barcodeNumberInfoResponse.resultStatus != "SUCCESS")
            ) {
                // Error response condition (except black-listed response which is handled separately)
                if (barcodeNumberInfoResponse != null &&
                    barcodeNumberInfoResponse.resultStatus == "MAINTENANCE" &&
                    barcodeNumberInfoResponse.resultDetail!![0] == "API_MAINTENANCE"
                ) {
                    // Maintenance with no cache shows the alert and the missing view; with a cache
                    // the cached card is shown and the timer is armed.
                    if (barcodeViewModel.barcodeInfoStateFlow.value == null) {
                        showAlert(
                            getString(R.string.rpcsdk_barcode_dialog_maintenance_title),
                            getString(R.string.rpcsdk_barcode_dialog_maintenance_message)
                        )
                        missingView.visibility = View.VISIBLE
                        return
                    } else {
                        handleResponse(state)
                        scheduleRenewal()
                        return
                    }
                }
                missingView.visibility = View.VISIBLE
                showAlert(null, getString(R.string.rpcsdk_barcode_dialog_no_network_error))
                return
            } else {
                // A SUCCESS result, or a blacklisted device, is handed to handleResponse.
                handleResponse(state)
            }
        } else if (state is ErrorResult) {
            // An error result reports ApiResultFailed to the host before the HTTP code is known.
            val result = ApiResultFailed.instance
            val deferred = resultViewModel.barcodeApiResult
            if (deferred != null && (!deferred.isCompleted)) {
                deferred.complete(result)
            }
            // Earlier observers for the same view lifecycle are removed, so only the observer for
            // the latest ErrorResult runs on later codes.
            barcodeViewModel.httpErrorCodeLiveData.removeObservers(viewLifecycleOwner)
            barcodeViewModel.httpErrorCodeLiveData.observe(
                viewLifecycleOwner
            ) { code: Int? ->
                handleErrorCode(state, code)
            }
        }
    }

    /**
     * Shows the alert for an HTTP code: -201 no network, 500 system error, 503 maintenance, 400
     * split by business detail, anything else system error. The cached card or the missing view is
     * shown at the end.
     */
    fun handleErrorCode(state: BarcodeState?, code: Int?) {
        val barcodeErrorResult = state as ErrorResult?
        if (code == -201) {
            showAlert(null, getString(R.string.rpcsdk_barcode_dialog_no_network_error))
        } else if (code == 500) {
            val builder: AlertDialog.Builder =
                AlertDialog.Builder(requireContext(), R.style.RPCSDKTheme_Dialog_Alert)
                    .setTitle(R.string.system_error_title)
                    .setMessage(R.string.system_error_body)
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.rpcsdk_option_close), null)
            if (alertDialog != null) {
                alertDialog!!.dismiss()
            }
            alertDialog = builder.show()
        } else if (code == 503) {
            val builder: AlertDialog.Builder =
                AlertDialog.Builder(requireContext(), R.style.RPCSDKTheme_Dialog_Alert)
                    .setTitle(R.string.rpcsdk_barcode_dialog_maintenance_title)
                    .setMessage(R.string.rpcsdk_barcode_dialog_maintenance_message)
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.rpcsdk_option_close), null)
            if (alertDialog != null) {
                alertDialog!!.dismiss()
            }
            alertDialog = builder.show()
        } else if (code == 400) {
            // Only a 400 reads the response body, and it needs the state to be a non-null
            // ErrorResult.
            val responseResult = barcodeErrorResult!!.barcodeNumberInfoResponse
            if (responseResult != null &&
                responseResult.resultStatus == "BUSINESS_ERROR"
            ) {
                // Persona non grata returns early, so it skips the closing cache check and keeps
                // the missing view shown.
                if (responseResult.resultDetail!![0] == "PERSONA_NON_GRATA") {
                    // Handle persona non grata..
                    missingView.visibility = View.VISIBLE
                    showErrorForCode("PERSONA_NON_GRATA")
                    return
                } else if (responseResult.resultDetail!![0] == "INVALID_CLIENT" &&
                    barcodeViewModel.barcodeInfoStateFlow.value != null
                ) {
                    // Show offline cache values
                    updateBarcodeView()
                }
            }
            // Every other 400 path ends with the system error alert, including INVALID_CLIENT
            // after the cached values are drawn.
            showAlert(null, getString(R.string.rpcsdk_barcode_dialog_system_error))
        } else {
            showAlert(null, getString(R.string.rpcsdk_barcode_dialog_system_error))
        }
        // A cached barcode keeps the card visible through the error; without one the missing view
        // is shown.
        if (barcodeViewModel.barcodeInfoStateFlow.value != null) {
            // Offline cache shown
            pointCardLayout.visibility = View.VISIBLE
        } else {
            missingView.visibility = View.VISIBLE
        }
    }

    /**
     * Completes the pending API result as a cache hit.
     */
    fun handleCompletion(ignored: Unit) {
        // Observer for errorLiveData, which carries Unit; it reports ApiResultCacheHitAndSkipped
        // to the host if nothing has completed the deferred yet.
        val result = ApiResultCacheHitAndSkipped.instance
        val deferred = resultViewModel.barcodeApiResult
        if (deferred != null && (!deferred.isCompleted)) {
            deferred.complete(result)
        }
    }

    /**
     * Displays the barcode and related UI.
     */
    fun showBarcode() {
        // Arms the renewal timer first, then may show the points-not-usable dialog and raise
        // brightness after a manual refresh.
        scheduleRenewal()
        val state: BarcodeNumberInfo? = barcodeViewModel.barcodeInfoStateFlow.value
        // Example: no cache makes the first two checks true, so only isPointsDoNotShowAgain
        // decides; fresh data with pointsUsable 0 also depends on it alone; pointsUsable 1 or
        // cached data never shows the dialog.
        if ((state == null || (state.pointsUsable != null && state.pointsUsable != 1)) &&
            (state == null || !state.fromCacheData) &&
            preferences.isPointsDoNotShowAgain()
        ) {
            showPointsNotUsableDialog(true)
        }
        // pendingRefresh is set by the refresh button, so brightness is raised once after a manual
        // retry and the flag is cleared.
        if (pendingRefresh) {
            // Enable brightness if necessary
            (host as RPCBarcodeActivity?)!!.enableHighBrightness()
            pendingRefresh = false
        }
    }

    /**
     * The refresh button repeats the onResume choice between a compatibility check and a direct
     * token refresh.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.rpcsdk_btn_barcode_missing_refresh) {
            if (preferences.shouldCallApi()) {
                val appUUID: String = preferences.appUuid
                val appDetails = AppDetails(
                    SdkConstants.barcodeClientId, SdkConstants.barcodeClientSecret,
                    0, appUUID, "3.0.0"
                )

                val manager = requireContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val windowManager = requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
                barcodeViewModel.checkCompatibility(
                    manager,
                    windowManager,
                    appDetails, this, preferences
                )
            } else {
                refreshToken(false)
            }
            // Set after starting the request so the next showBarcode raises brightness.
            pendingRefresh = true
        }
    }


    fun handleInfo(info: CompatibilityInfo?) {
        // Re-arming the flag lets the next gray compatibility result show its alert again.
        preferences.isCallDcApi = true
        if (info != null) {
            // A non-null result refreshes the token and reloads barcode info; a null one is passed
            // to handleCompatibility, which shows the no-network state.
            val barcodeNumberInfoResponse: BarcodeNumberInfo? = barcodeViewModel.barcodeInfoStateFlow.value
            if (barcodeNumberInfoResponse != null) {
                // With cached info, a missing renewAfter is passed on as an empty string. An
                // expired renewal time makes the refresh count as a scheduled call.
                val offset = barcodeViewModel.parseDateToMillis(barcodeNumberInfoResponse.renewAfter ?: "")
                val remainingTime = offset - System.currentTimeMillis()
                refreshToken(remainingTime <= 0)
            } else {
                refreshToken(false)
            }
            barcodeViewModel.loadBarcodeInfo()
        } else {
            handleCompatibility(info)
        }
    }

    /**
     * Shows points not usable dialog
     *
     * @param isCacheData: 'true' shows the layout with the "don't show again" check box,
     * 'false' shows a plain message
     */
    fun showPointsNotUsableDialog(isCacheData: Boolean) {
        // With cached data the dialog uses a custom layout with a do-not-show-again box, otherwise
        // a plain message; contact us opens the help page in an external app.
        val pointsNotUsableListener =
            DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                val uri = Uri.parse("https://pointcard.example/link/help/ask3/")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(requireContext(), R.style.RPCSDKTheme_Dialog_Alert)
                .setTitle(R.string.rpcsdk_dialog_points_not_usable_title)
                .setPositiveButton(R.string.rpcsdk_option_close, null)
                .setNegativeButton(R.string.rpcsdk_option_contact_us, pointsNotUsableListener)
        if (isCacheData) {
            builder.setView(R.layout.rpcsdk_dialog_points_not_usable)
        } else {
            builder.setMessage(R.string.rpcsdk_dialog_points_not_usable_message)
        }
        if (alertDialog != null) {
            alertDialog!!.dismiss()
        }
        // The checkbox is looked up only after show(), since an AlertDialog's custom view is not
        // inflated before it is shown.
        alertDialog = builder.show()

        if (isCacheData) {
            val doNotShowAgainCheckBox =
                alertDialog!!.findViewById<CheckBox>(R.id.checkbox_points_not_usable_dont_show)!!
            // The stored flag is the inverse of the box: ticking it stores false through
            // setCanNotShowPointsDoNotShowAgain.
            doNotShowAgainCheckBox.setOnClickListener { view: View ->
                val checked = (view as CheckBox).isChecked
                preferences.setCanNotShowPointsDoNotShowAgain(!checked)
            }
        }
    }

    /**
     * Updates the point card with the barcode number and the beginner limit state.
     */
    fun updateBarcodeView() {
        // Draws the cached barcode number, an empty string when none, and sets the beginner-limit
        // and warning rows from pointsUsable.
        val state: BarcodeNumberInfo? = barcodeViewModel.barcodeInfoStateFlow.value
        val barcodeNumber = if (state != null && state.barcodeNumber != null) state.barcodeNumber!! else ""
        pointCardLayout.setBarcodeNumber(barcodeNumber)
        // Example: pointsUsable null or 1 with cached info gives true; pointsUsable 0 or no cache
        // gives false, which shows the limit row and hides the warning.
        val pointsUsable = state != null && (state.pointsUsable == null || state.pointsUsable == 1)
        pointCardLayout.setWarningHidden(pointsUsable)
        if (pointsUsable) {
            pointCardLayout.setBeginnerLimitVisibility(View.INVISIBLE)
            pointCardLayout.setWarningVisibility(View.GONE)

            val versionUpPopupShown = preferences.isVersionUpBeginnerLimitPopupDisplayed
            val context = requireContext()
            // Only usable points ask the view model to update the beginner limit, passing the
            // version-up popup flag.
            barcodeViewModel.updateBeginnerLimit(versionUpPopupShown, context)
        } else {
            pointCardLayout.setBeginnerLimitVisibility(View.VISIBLE)
            pointCardLayout.setWarningVisibility(View.GONE)
        }
    }

    /**
     * Builds the repositories on one database instance, creates the fragment-scoped view model,
     * and binds each LiveData to its handler on the view lifecycle, so observers go away with the
     * view.
     */
    fun setupViewModel() {
        val application =  requireContext().applicationContext
        val database = AppDatabase.getInstance(application)
        val tokenCipher = TokenCipher(requireContext().applicationContext)
        val barcodeRepository = BarcodeRepositoryImpl(database.barcodeInfoDao())
        val compatibilityRepository = CompatibilityRepositoryImpl(database.compatibilityDao())
        val beginnerLimitRepository = BeginnerLimitRepositoryImpl(database.beginnerLimitDao())
        val pointRepository = PointRepositoryImpl(database, tokenCipher)
        val viewModelFactory = ViewModelFactory(
            BarcodeViewModel::class.java, pointRepository,
            barcodeRepository, compatibilityRepository, beginnerLimitRepository, null, tokenCipher)
        // Scoped to this fragment through the factory, so the same view model survives
        // configuration changes and is shared by every observer below.
        barcodeViewModel = ViewModelProvider(
            this, viewModelFactory
        )[BarcodeViewModel::class.java]
        barcodeViewModel.barcodeLiveData.observe(
            viewLifecycleOwner
        ) { state: BarcodeState? ->
            handleState(state)
        }
        barcodeViewModel.retryCountLiveData.observe(
            viewLifecycleOwner
        ) { retryCount: Int? ->
            handleRetryCount(retryCount)
        }
        barcodeViewModel.level1LiveData.observe(
            viewLifecycleOwner
        ) { response: Level1? ->
            showPrimaryLimit(response)
        }
        barcodeViewModel.level2LiveData.observe(
            viewLifecycleOwner
        ) { response: Level2 ->
            showSecondaryLimit(response)
        }
        barcodeViewModel.errorLiveData.observe(
            viewLifecycleOwner
        ) { state: Unit ->
            handleCompletion(state)
        }

        // The result view model is activity-scoped, so the host sees barcodeApiResult completed by
        // this fragment.
        this.resultViewModel = ViewModelProvider(requireActivity())[ApiCompletionViewModel::class.java]
    }

    /**
     * Fails at attach when the host activity does not implement BarcodeCallback, before any code
     * can use host.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is BarcodeCallback) {
            throw IllegalArgumentException(
                context.javaClass.name + " does not implement " + BarcodeCallback::class.java.name
            )
        }
        host = context
    }

    /**
     * Replaces any current alert with the persona non grata message and a details button that
     * opens the help page in an external app.
     */
    fun showPersonaNonGrataDialog() {
        val learnMoreListener = DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
            val uri = Uri.parse("https://pointcard.example/link/help/ask3/")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
        val personaNonGrata =
            AlertDialog.Builder(requireContext(), R.style.RPCSDKTheme_Dialog_Alert)
                .setMessage(getString(R.string.rpcsdk_barcode_dialog_persona_non_grata))
                .setPositiveButton(R.string.rpcsdk_close, null)
                .setNegativeButton(R.string.rpcsdk_click_for_details, learnMoreListener)
        if (alertDialog != null) {
            alertDialog!!.dismiss()
        }
        alertDialog = personaNonGrata.show()
    }

    /**
     * Sets recurring refresh when the barcode renews.
     */
    fun scheduleRenewal() {
        // Reloads barcode info, then re-arms the renewal timer only when renewAfter has changed
        // since the last call.
        barcodeViewModel.loadBarcodeInfo()
        val state: BarcodeNumberInfo? = barcodeViewModel.barcodeInfoStateFlow.value
        val renewAfter = if (state != null && state.renewAfter != null) state.renewAfter!! else ""
        // A missing renewAfter becomes an empty string, so after the first empty schedule the next
        // empty value returns here.
        if (renewAfter == lastRenewAfter) {
            return
        }
        lastRenewAfter = renewAfter
        // Removing the callback drops the pending refreshRunnable post so a new delay never stacks
        // on an old one. Any other queued messages stay.
        mainHandler.removeCallbacks(refreshRunnable)
        // Example: renewAfter parsing to 10:05:00 with the clock at 10:04:30 gives delayMillis = 30000,
        // so the refresh is posted 30 seconds out. A time already past refreshes at once.
        val renewAtMillis = barcodeViewModel.parseDateToMillis(renewAfter)
        val delayMillis = renewAtMillis - System.currentTimeMillis()
        if (delayMillis <= 0) {
            scheduleRefresh()
        } else {
            mainHandler.postDelayed(refreshRunnable, delayMillis)
        }
    }
}
