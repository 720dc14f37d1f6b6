/*
 * Shows a user's point balance on the barcode screen by observing a points view model and copying
 * each response into four cached integers that drive four text views. onCreateView builds the view
 * model with a repository and a token cipher, then observes its points LiveData. Each emitted
 * response goes to handleResult, which caches values on 200, deletes stored point info and reloads
 * once on 401, and reports other codes as failures. Outcomes are also passed to an activity-scoped
 * ApiCompletionViewModel through pointsApiResult. A connectivity receiver, registered between
 * onStart and onStop, and the show toggle both request token collection.
 */
package jp.co.valvilio.point.view.barcode

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.VolleyError
import java.text.NumberFormat
import java.util.HashMap
import java.util.Locale
import jp.co.valvilio.point.data.repository.PointRepositoryImpl
import jp.co.valvilio.point.data.repository.database.AppDatabase
import jp.co.valvilio.point.security.TokenCipher
import jp.co.valvilio.point.view.dialog.SessionExpireDialog
import jp.co.valvilio.pointpartner.partnersdk.R
import jp.co.valvilio.pointpartner.partnersdk.RPCBarcodeActivity
import jp.co.valvilio.pointpartner.partnersdk.RPCPreferenceUtilsImpl
import jp.co.valvilio.pointpartner.partnersdk.api.points.PointInfoResponse
import jp.co.valvilio.pointpartner.partnersdk.api.points.PointsViewModel
import jp.co.valvilio.pointpartner.partnersdk.api.points.ViewModelFactory
import jp.co.valvilio.pointpartner.partnersdk.utility.BannerVisibilityCallback
import jp.co.valvilio.pointpartner.partnersdk.utility.ConnectivityReceiver
import jp.co.valvilio.pointpartner.partnersdk.web.RPCWebViewActivity
import jp.co.valvilio.sdtd.analytics.AnalyticsEvent
import jp.co.valvilio.sdtd.user.util.LoginHelper

/**
 * A fragment that displays the user's point balance on the barcode screen.
 *
 * Shows formatted points (total, limited, normal and cash), lets the user hide them,
 * and shows error texts when no point information is available.
 */
class BarcodePointsFragment : Fragment(), Response.ErrorListener, BannerVisibilityCallback, View.OnClickListener {
    /**
     * When true, updatePointsDisplay shows the hidden placeholders whatever values are cached;
     * only the toggle in onClick flips it.
     */
    private var pointsHidden = false

    /**
     * Set in onAttach; onErrorResponse casts it to RPCBarcodeActivity to reset the screen after an
     * authentication failure.
     */
    private lateinit var listener: BarcodeEventSink

    private lateinit var totalPointsView: TextView
    private lateinit var limitedPointsView: TextView
    private lateinit var normalPointsView: TextView
    private lateinit var rakutenCashView: TextView
    private lateinit var hideToggleView: TextView
    /**
     * Int.MIN_VALUE marks that no point info is held. updatePointsDisplay tests only totalPoints
     * for it, which works because applyPoints always sets all four values together.
     */
    private var totalPoints = Int.MIN_VALUE
    private var limitedPoints = Int.MIN_VALUE
    private var normalPoints = Int.MIN_VALUE
    private var rakutenCash = Int.MIN_VALUE

    private var connectivityReceiver: ConnectivityReceiver? = null
    private lateinit var pointsViewModel: PointsViewModel
    private lateinit var apiCompletionViewModel: ApiCompletionViewModel

    /**
     * Counts unauthorized responses in a row, starting at 1. The first 401 makes it 2 and triggers
     * one reload; the second makes it 3, ends the retry and resets it to 1. A 200 or any other
     * code also resets it.
     */
    private var retryCount = 1

    /**
     * Inflates the points layout, creates the view models and starts observing the points.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val itemView = inflater.inflate(R.layout.rpcsdk_fragment_points, container, false)
        totalPointsView = itemView.findViewById(R.id.rpcsdk_total_points_value)
        limitedPointsView = itemView.findViewById(R.id.rpcsdk_limited_points_value)
        normalPointsView = itemView.findViewById(R.id.rpcsdk_normal_points_value)
        rakutenCashView = itemView.findViewById(R.id.rpcsdk_rakuten_cash_value)
        hideToggleView = itemView.findViewById(R.id.rpcsdk_txt_points_hide)
        hideToggleView.setOnClickListener(this)

        val database = AppDatabase.getInstance(requireContext())
        // One cipher instance is shared by the repository, the factory and the observer, so
        // reloads started from handleResult use the same cipher as the first load.
        val tokenCipher = TokenCipher(requireContext())
        val factory = ViewModelFactory(
            PointsViewModel::class.java,
            PointRepositoryImpl(
                database,
                tokenCipher
            ),
            null,
            null,
            null,
            null,
            tokenCipher
        )
        pointsViewModel =
            ViewModelProvider(this, factory)
                .get(PointsViewModel::class.java)

        // Scoped to the activity rather than this fragment, so pointsApiResult is shared with
        // anything else in the activity that holds this view model.
        apiCompletionViewModel = ViewModelProvider(requireActivity()).get(ApiCompletionViewModel::class.java)

        // Observing with the view's lifecycle owner ties delivery to the view, so results stop
        // arriving once the view is destroyed.
        observePoints(tokenCipher)
        itemView.findViewById<View>(R.id.rpcsdk_total_points_header).setOnClickListener(this)
        return itemView
    }

    /**
     * Registers connectivity receiver on start.
     */
    override fun onStart() {
        super.onStart()
        // The null check keeps registration to one per start; onStop clears the field so the next
        // onStart registers again.
        if (connectivityReceiver == null) {
            connectivityReceiver = ConnectivityReceiver(this)
            requireContext().registerReceiver(
                connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            )
        }
    }

    /**
     * Unregisters connectivity receiver.
     */
    override fun onStop() {
        super.onStop()
        if (connectivityReceiver != null) {
            requireContext().unregisterReceiver(connectivityReceiver)
            connectivityReceiver = null
        }
    }

    /**
     * Picks one of three displays in priority order: hidden placeholders, formatted values when
     * totalPoints holds data, otherwise error texts. With Locale.JAPAN grouping, 12345 is shown as
     * "12,345".
     */
    private fun updatePointsDisplay() {
        if (pointsHidden) {
            totalPointsView!!.setText(R.string.rpcsdk_total_points_hidden)
            limitedPointsView!!.setText(R.string.rpcsdk_limited_points_hidden)
            normalPointsView!!.setText(R.string.rpcsdk_limited_points_hidden)
            rakutenCashView!!.setText(R.string.rpcsdk_limited_points_hidden)
        } else if (totalPoints != Int.MIN_VALUE) {
            totalPointsView!!.text = NumberFormat.getInstance(Locale.JAPAN)
                .format(totalPoints.toLong())
            limitedPointsView!!.text = NumberFormat.getInstance(Locale.JAPAN)
                .format(limitedPoints.toLong())
            normalPointsView!!.text = NumberFormat.getInstance(Locale.JAPAN)
                .format(normalPoints.toLong())
            rakutenCashView!!.text = NumberFormat.getInstance(Locale.JAPAN)
                .format(rakutenCash.toLong())
        } else {
            totalPointsView!!.text = getString(R.string.rpcsdk_error_total_points)
            limitedPointsView!!.text = getString(R.string.rpcsdk_error_points)
            normalPointsView!!.text = getString(R.string.rpcsdk_error_points)
            rakutenCashView!!.text = getString(R.string.rpcsdk_error_points)
        }
    }

    private fun observePoints(tokenCipher: TokenCipher) {
        pointsViewModel.points.observe(viewLifecycleOwner) {
            handleResult(tokenCipher, it)
        }
    }

    /**
     * Routes each response by HTTP code. pointsApiResult is completed only when it exists and is
     * not yet completed, so only the first outcome reported through it takes effect.
     */
    private fun handleResult(tokenCipher: TokenCipher, response: PointInfoResponse) {
        // Kept nullable because the fragment may be detached when a response arrives; the 401 and
        // 200 branches check it before reading preferences.
        val context = context
        when (response.getHttpErrorCode()) {
            401 -> {
                // Clear the stored point info, reload once, and give up on the third unauthorized response
                retryCount++

                pointsViewModel.deletePointInfo()
                when (retryCount) {
                    2 -> {
                        pointsViewModel.loadPoints(requireContext(), tokenCipher)
                    }
                    3 -> {
                        // In the partner first-display flow the failure goes back through
                        // pointsApiResult; otherwise the first-display flag is cleared and the
                        // session-expired dialog is shown on the host activity.
                        if (context != null &&
                            RPCPreferenceUtilsImpl(context.applicationContext).isPartnerFirstDisplayNeedApiCall()) {
                            val result = apiCompletionViewModel.pointsApiResult
                            if (result != null && !result.isCompleted) {
                                result.complete(ApiResultFailed.instance)
                            }
                        } else {
                            RPCPreferenceUtilsImpl(this.context!!.applicationContext)
                            RPCPreferenceUtilsImpl.setPartnerFirstDisplayNeedApiCall(false)
                            activity?.let { SessionExpireDialog.show(it) }
                        }
                        // Resets the count so a later run of unauthorized responses again gets one
                        // reload.
                        retryCount = 1
                    }
                }
            }
            200 -> {
                retryCount = 1
                applyPoints(response)

                // Success is reported only when the first-display preference is set, unlike the
                // else branch, which completes the result without checking it.
                if (context != null &&
                    RPCPreferenceUtilsImpl(context.applicationContext).isPartnerFirstDisplayNeedApiCall()) {
                    val result = apiCompletionViewModel.pointsApiResult
                    if (result != null && !result.isCompleted) {
                        result.complete(ApiResultSuccess.instance)
                    }
                }
            }
            else -> {
                retryCount = 1
                val result = apiCompletionViewModel.pointsApiResult
                if (result != null && !result.isCompleted) {
                    result.complete(ApiResultOtherFailed.instance)
                }
            }
        }
    }

    /**
     * A null argument puts all four values back to the sentinel, which produces the error texts.
     * Otherwise a missing term, fixed or cash value becomes 0 while the total is used as given, so
     * a response holding only a total of 500 shows 500, 0, 0, 0.
     */
    private fun applyPoints(pointInfo: PointInfoResponse?) {
        if (pointInfo != null) {
            totalPoints = pointInfo.getTotalPoints()
            limitedPoints = pointInfo.getTermPoint()?.toInt() ?: 0
            normalPoints = pointInfo.getFixedPoint()?.toInt() ?: 0
            rakutenCash = pointInfo.getrCash()?.toInt() ?: 0
        } else {
            totalPoints = Int.MIN_VALUE
            limitedPoints = Int.MIN_VALUE
            normalPoints = Int.MIN_VALUE
            rakutenCash = Int.MIN_VALUE
        }

        updatePointsDisplay()
    }

    /**
     * Called by the receiver on each connectivity change. A token collection is requested in both
     * states, and losing the connection also replaces the shown values with error texts.
     */
    override fun onConnectivityChanged(state: Boolean) {
        val tokenCipher = TokenCipher(requireContext())
        pointsViewModel.collectToken(requireContext(), tokenCipher)
        if (!state) {
            applyPoints(null)
        }
    }

    /**
     * Skipped once the fragment is no longer added, since applyPoints reads string resources and
     * writes to views.
     */
    override fun onErrorResponse(error: VolleyError) {
        if (isAdded) {
            applyPoints(null)
            if (error is AuthFailureError) {
                LoginHelper.logout(null)
                (listener as RPCBarcodeActivity).resetToInit()
            }
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.rpcsdk_txt_points_hide) {
            // Showing the points again also requests a token collection, so fresh values can
            // arrive through the observer.
            pointsHidden = !pointsHidden
            if (!pointsHidden) {
                val tokenCipher = TokenCipher(requireContext())
                pointsViewModel.collectToken(requireContext(), tokenCipher)
            }
            // The label names the action the next tap performs: show while hidden, hide while
            // visible.
            hideToggleView.setText(if (pointsHidden) R.string.rpcsdk_btn_point_show else R.string.rpcsdk_btn_points_hide)
            updatePointsDisplay()
        } else if (id == R.id.rpcsdk_total_points_header) {
            // A click analytics event is tracked before the help page opens in the in-app web view
            // with a title extra.
            val map: HashMap<String, String> = HashMap<String, String>()
            map.put("pgn", "barcode")
            map.put("cp.target", "point-hint")
            val event = AnalyticsEvent("rat.click", map)
            event.track()
            val intent: Intent = Intent(requireContext(), RPCWebViewActivity::class.java)
            intent.setData(Uri.parse("https://pointcard.example/link/help/total_points/?scid=app_help_point"))
            intent.putExtra("rpcsdk.intent.extra.TITLE", getString(R.string.rpcsdk_r_point_card_title))
            startActivity(intent)
        }
    }

    /**
     * Ensures the host implements [BarcodeCallback] and keeps it as the [BarcodeEventSink] listener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BarcodeCallback) {
            listener = context as BarcodeEventSink
        } else {
            throw IllegalArgumentException(
                context.javaClass.name + " does not implement " + BarcodeEventSink::class.java.getName()
            )
        }
    }
}
