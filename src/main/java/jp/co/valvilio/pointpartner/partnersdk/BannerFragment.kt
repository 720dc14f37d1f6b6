/*
 * Shows a horizontally paged strip of banners, or a maintenance notice in its place when one is
 * active. onCreateView inflates the layout, sizes the pager from the system display metrics and
 * subscribes to two view model streams. One stream carries raw list content whose embedded banner
 * JSON is parsed; the other carries a ready BannerResponse. Both handlers choose between
 * maintenance and banners by the same rule and resize the root view to bannerHeight. Loading
 * starts in onVisibilityChanged, picking staging or default content through RPCManager.INSTANCE. A
 * connectivity receiver is registered between onResume and onPause, and the auto-scroll task is
 * pending between onStart and onStop.
 */
package jp.co.valvilio.pointpartner.partnersdk

import android.content.IntentFilter
import android.content.res.Resources
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.google.gson.JsonParser

import jp.co.valvilio.point.data.repository.ListContentRepositoryImpl
import jp.co.valvilio.point.model.listcontent.BannerResponse
import jp.co.valvilio.point.model.listcontent.ListContentResponse
import jp.co.valvilio.point.view.listcontent.ListContentViewModel
import jp.co.valvilio.point.view.listcontent.ListContentViewModelFactory
import jp.co.valvilio.pointpartner.partnersdk.utility.BannerAdapter
import jp.co.valvilio.pointpartner.partnersdk.utility.BannerUtils
import jp.co.valvilio.pointpartner.partnersdk.utility.BannerVisibilityCallback
import jp.co.valvilio.pointpartner.partnersdk.utility.ConnectivityReceiver

open class BannerFragment : Fragment(), BannerVisibilityCallback {

    lateinit var viewPager: ViewPager

    lateinit var maintenanceText: TextView

    lateinit var bannerAdapter: BannerAdapter

    /**
     * Pixel height applied to the fragment's root view whenever a maintenance notice or banners
     * are shown; it stays zero until onCreateView computes it.
     */
    var bannerHeight = 0f

    /**
     * Non-null only between onResume and onPause; the null check in onResume keeps the receiver
     * from being registered twice.
     */
    var connectivityReceiver: ConnectivityReceiver? = null

    /**
     * Link of the maintenance notice currently shown, set just before the click listener that
     * receives this fragment is attached.
     */
    @JvmField var maintenanceLink: String? = null

    /**
     * Posted to the pager in onStart and removed in onStop, so it is pending only while the
     * fragment is started.
     */
    @JvmField val autoScrollTask = BannerAutoScroller(this)

    lateinit var viewModel: ListContentViewModel

    /**
     * Sets up all views and view models that are needed to handle the states of the banner.
     */
    final override fun onCreateView(
        layoutInflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = layoutInflater.inflate(
            R.layout.rpcsdk_fragment_banner,
            parent,
            false
        )

        viewPager = view.findViewById(R.id.rpcsdk_banner_viewpager)

        maintenanceText = view.findViewById(R.id.rpcsdk_maintenance_info)

        // Images load through Volley's ImageLoader on RPCManager.INSTANCE's request queue, and the
        // adapter's host is this fragment wrapped in FragmentHolder.
        bannerAdapter = BannerAdapter(
            com.android.volley.toolbox.ImageLoader(RPCManager.INSTANCE.getRequestQueue(), ImageCacheAdapter())
        ).apply {
            host = FragmentHolder(this@BannerFragment)
        }

        val displayMetrics = Resources.getSystem().displayMetrics

        // Gap between pages is 15 density-independent pixels; at density 2 this is 30 px.
        val pageMargin = (displayMetrics.density * 15).toInt()

        // left, top, right, bottom
        val horizontalPadding = (displayMetrics.widthPixels * 0.07).toInt()

        // Keeps two pages on each side of the current one retained by the pager.
        viewPager.offscreenPageLimit = 2
        viewPager.pageMargin = pageMargin
        // Each side gets 7% of the screen width as padding, e.g. 1080 × 0.07 = 75.6, truncated to
        // 75 px.
        viewPager.setPadding(horizontalPadding, 0, horizontalPadding, 0)

        viewPager.adapter = bannerAdapter
        viewPager.addOnPageChangeListener(BannerPageChangeListener(this))
        // Height is the page margin plus 0.1921875 of the screen width; at density 2 and width
        // 1080 that is 30 + 207.5625 = 237.5625, which becomes 238 px when rounded and applied.
        bannerHeight = (displayMetrics.density * 15) + (displayMetrics.widthPixels * 0.1921875f)

        // The factory supplies a new ListContentRepositoryImpl, while ViewModelProvider hands back
        // the same view model for this fragment on later calls.
        viewModel = ViewModelProvider(
            this,
            ListContentViewModelFactory(
                ListContentRepositoryImpl()
            )
        ).get(
            ListContentViewModel::class.java
        )
        // Both observers are bound to the view lifecycle, so the handlers stop receiving updates
        // once the view is destroyed.
        viewModel.listContent.observe(
            viewLifecycleOwner,
            this::showListContentResponse
        )
        viewModel.message.observe(
            viewLifecycleOwner,
            this::showBannerResponse
        )
        return view
    }

    /**
     * Removes the Broadcast receiver.
     */
    final override fun onPause() {
        super.onPause()
        // Unregistering and clearing the field lets onResume register a fresh receiver next time.
        connectivityReceiver?.let {
            requireContext().unregisterReceiver(it)
            connectivityReceiver = null
        }
    }

    /**
     * Adds the Broadcast receiver and watches for connectivity changes.
     */
    final override fun onResume() {
        super.onResume()
        if (connectivityReceiver == null) {
            // The receiver is constructed with this fragment as its BannerVisibilityCallback.
            connectivityReceiver = ConnectivityReceiver(this)
            requireContext().registerReceiver(
                connectivityReceiver,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            )
        }
    }

    /**
     * Adds the banner auto scrolling task.
     */
    final override fun onStart() {
        super.onStart()
        // The first auto-scroll runs 3 seconds after start; onStop removes it if it is still
        // pending.
        viewPager.postDelayed(autoScrollTask, 3000)
    }

    /**
     * Removes banner auto scrolling callback.
     */
    final override fun onStop() {
        super.onStop()
        viewPager.removeCallbacks(autoScrollTask)
    }

    /**
     * Shows the maintenance information or the banners of the given response.
     */
    fun showBannerResponse(bannerResponse: BannerResponse?) {
        try {
            val now = System.currentTimeMillis()

            // A null response throws here and ends in the catch block, so nothing on screen
            // changes.
            val maintenance = bannerResponse!!.maintenance
            // Maintenance wins over banners: it needs non-empty text and a startTime to endTime
            // range, checked by BannerUtils.dateInRange, that contains the current time.
            if (maintenance != null &&
                !TextUtils.isEmpty(maintenance.text) &&
                BannerUtils.dateInRange(now, maintenance.startTime, maintenance.endTime)
            ) {
                val bannerView = view
                if (bannerView != null) {
                    val params: ViewGroup.LayoutParams = bannerView.layoutParams
                    // The root view height becomes bannerHeight rounded, e.g. 237.5625 becomes
                    // 238.
                    params.height = Math.round(bannerHeight)
                    bannerView.layoutParams = params
                }
                maintenanceLink = maintenance.link
                maintenanceText.text = maintenance.text
                maintenanceText.visibility = View.VISIBLE
                maintenanceText.setOnClickListener(BannerLinkClickListener(this))
            } else {
                // Banners are filtered by the access token and the current time; if none are
                // active, the views are left as they were.
                val bannerItems = BannerUtils.getActiveBanners(
                    bannerResponse,
                    RPCManager.INSTANCE.getAccessToken(),
                    System.currentTimeMillis()
                )
                if (bannerItems.isNotEmpty()) {
                    val bannerView = view
                    if (bannerView != null) {
                        val params: ViewGroup.LayoutParams = bannerView.layoutParams
                        params.height = Math.round(bannerHeight)
                        bannerView.layoutParams = params
                    }
                    bannerAdapter.banners = bannerItems
                    bannerAdapter.notifyDataSetChanged()
                    viewPager.visibility = View.VISIBLE
                    // Jumps without animation to position size × 10 + 2 rather than 0, e.g. 32 for
                    // three banners.
                    viewPager.setCurrentItem(0 + bannerAdapter.banners.size * 10 + 2, false)
                }
            }
        } catch (ex: Exception) {
            // Malformed banner data is ignored.
        }
    }

    /**
     * Parses the banner JSON of the list content and shows its maintenance information or banners.
     */
    fun showListContentResponse(listContentResponse: ListContentResponse?) {
        listContentResponse?.let {
            try {
                // Reads the banner JSON nested in contentData.psdkBanner; invalid JSON, a
                // non-object root or a null along the path throws and is swallowed by the catch
                // below.
                val json = JsonParser.parseString(it.contentData.psdkBanner.json).asJsonObject
                val bannerResponse = Gson().fromJson(json, BannerResponse::class.java)

                val now = System.currentTimeMillis()

                // Same rule as in showBannerResponse: an active maintenance notice is shown
                // instead of banners.
                val maintenance = bannerResponse.maintenance
                if (maintenance != null &&
                    !TextUtils.isEmpty(maintenance.text) &&
                    BannerUtils.dateInRange(now, maintenance.startTime, maintenance.endTime)
                ) {
                    val bannerView = view
                    if (bannerView != null) {
                        val params: ViewGroup.LayoutParams = bannerView.layoutParams
                        params.height = Math.round(bannerHeight)
                        bannerView.layoutParams = params
                    }
                    maintenanceLink = maintenance.link
                    maintenanceText.text = maintenance.text
                    maintenanceText.visibility = View.VISIBLE
                    maintenanceText.setOnClickListener(BannerLinkClickListener(this))
                } else {
                    val bannerItems = BannerUtils.getActiveBanners(
                        bannerResponse,
                        RPCManager.INSTANCE.getAccessToken(),
                        System.currentTimeMillis()
                    )
                    if (bannerItems.isNotEmpty()) {
                        val bannerView = view
                        if (bannerView != null) {
                            val params: ViewGroup.LayoutParams = bannerView.layoutParams
                            params.height = Math.round(bannerHeight)
                            bannerView.layoutParams = params
                        }
                        bannerAdapter.banners = bannerItems
                        bannerAdapter.notifyDataSetChanged()
                        viewPager.visibility = View.VISIBLE
                        // Same starting position as in showBannerResponse, size × 10 + 2.
                        viewPager.setCurrentItem(0 + bannerAdapter.banners.size * 10 + 2, false)
                    }
                }
            } catch (ex: Exception) {
                // Malformed banner data is ignored.
            }
        }
    }

    /**
     * Handles the logic to determine where the banner will load when the ConnectivityManager
     * sends updates on the current connectivity of the phone.
     */
    final override fun onVisibilityChanged(isVisible: Boolean) {
        // Loading happens only while visible and while the adapter has no banners, so visibility
        // events after a successful load do nothing.
        if (isVisible && bannerAdapter.count == 0) {
            if (RPCManager.INSTANCE.isStaging()) {
                // Staging loads the "psdk_banner" content using the context; otherwise the view
                // model's default content is loaded.
                viewModel.loadStagingContent(requireContext(), "psdk_banner")
            } else {
                viewModel.loadContent()
            }
        }
    }
}
