/*
 * Builds the home screen as one RecyclerView over a mixed list of rows: a banner carousel of top
 * ads, a beans summary, an optional coupon card, a notice header with up to three notices, then
 * feed items that grow as the user scrolls to the end. The view model's observable fields drive
 * the list. A feeds response rebuilds it, while beans, coupon and additional-feed emissions patch
 * single rows and notify the adapter of just those positions. One VideoPlayer is shared by the
 * banner and feed rows, and it is detached and released on pause, on hide, or when the played feed
 * scrolls out of view. Taps on banners, notices, feeds and the floating ad are logged and routed
 * through handleAction, which maps action codes to bottom-navigation tabs or activities, and
 * returns from the beans club and benefit screens call refreshData.
 */
package jp.co.sydato.crm.adk.ui.main

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.OneShotPreDrawListener
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableBoolean
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import java.text.DateFormat
import java.util.Locale

import jp.co.sydato.crm.adk.data.AdType
import jp.co.sydato.crm.adk.data.AppPreferences
import jp.co.sydato.crm.adk.data.service.BeansData
import jp.co.sydato.crm.adk.data.service.BeansRanking
import jp.co.sydato.crm.adk.data.service.Coupon
import jp.co.sydato.crm.adk.data.service.Feed
import jp.co.sydato.crm.adk.data.service.FeedsResponse
import jp.co.sydato.crm.adk.data.service.FloatingAd
import jp.co.sydato.crm.adk.data.service.NoticeAd
import jp.co.sydato.crm.adk.data.service.TopAd
import jp.co.sydato.crm.adk.databinding.BannerHeaderItemBinding
import jp.co.sydato.crm.adk.databinding.BeansItemBinding
import jp.co.sydato.crm.adk.databinding.FeedItemBinding
import jp.co.sydato.crm.adk.databinding.HomeFragmentBinding
import jp.co.sydato.crm.adk.databinding.NoticeListItemBinding
import jp.co.sydato.crm.adk.databinding.TopCouponsItemBinding
import jp.co.sydato.crm.adk.ui.BaseFragment
import jp.co.sydato.crm.adk.ui.LoadingDialogConsumer
import jp.co.sydato.crm.adk.ui.adapter.BindingItemViewBinder
import jp.co.sydato.crm.adk.ui.adapter.SimpleItemViewBinder
import jp.co.sydato.crm.adk.ui.bean.benefit.BenefitActivity
import jp.co.sydato.crm.adk.ui.bean.club.BeansClubActivity
import jp.co.sydato.crm.adk.ui.bean.roulette.RouletteActivity
import jp.co.sydato.crm.adk.ui.databinding.toBooleanObservable
import jp.co.sydato.crm.adk.ui.databinding.toEventObservable
import jp.co.sydato.crm.adk.ui.databinding.toObservable
import jp.co.sydato.crm.adk.ui.lifecycle.disposeWith
import jp.co.sydato.crm.adk.ui.login.LoginViewModel
import jp.co.sydato.crm.adk.ui.menu.MenuActivity
import jp.co.sydato.crm.adk.ui.order.OrderHistoryActivity
import jp.co.sydato.crm.adk.ui.subscribeAlert
import jp.co.sydato.crm.adk.ui.web.WebViewActivity
import jp.co.sydato.crm.adk.util.DpConverter
import jp.co.sydato.crm.adk.util.bindLoading
import jp.co.sydato.crm.adk.util.bindProcessing
import jp.co.sydato.crm.adk.util.subscribeWithErrorHandling
import jp.co.sydato.crm.adk.util.setDateAndTitle
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.sydato.crm.adk.widget.FloatingAdDialog
import jp.co.sydato.crm.adk.widget.ImageVideoView
import jp.co.sydato.crm.adk.widget.VideoPlayer

import jp.co.tullys.app.R

import me.drakeet.multitype.MultiTypeAdapter

import org.kodein.di.generic.instance

/**
 * Home画面用Fragment
 */
class HomeFragment : BaseFragment() {
    /**
     * Injected through Kodein and also set as the layout's variable, so the layout and the
     * observers below read the same instance.
     */
    private val viewModel: DashboardViewModel by instance()

    /**
     * Only refreshed here, in refreshData; none of its data is observed by this fragment.
     */
    private val mainViewModel: MainViewModel by instance()

    /**
     * Observed only for shared error handling and the processing and loading bindings in
     * observeViewModels.
     */
    private val loginViewModel: LoginViewModel by instance()

    /**
     * Its onetimeToken decides hasStoredData: a non-empty token means true.
     */
    private val appPreferences: AppPreferences by instance()

    /**
     * Adapter position of the feed last started full screen. The scroll listener releases the
     * shared player once this position leaves the visible range. It starts at 0 before any feed is
     * played.
     */
    private var feedPosition = 0

    /**
     * Set to 0 before the beans club is opened and to 1 before the benefits screen is opened.
     */
    private var pendingTab: Int? = null

    /**
     * Assigned in onViewCreated, so touching it earlier throws.
     */
    private lateinit var binding: HomeFragmentBinding

    // Adapter
    private lateinit var adapter: MultiTypeAdapter

    /**
     * Created by whichever banner or feed row binds first, and null until then. A view can have
     * only one parent, so it is removed from its current parent before it is released.
     */
    private var playerView: VideoPlayer? = null

    /**
     * Handed to the adapter by reference, so every change here must be followed by the matching
     * adapter notify call. Its rows are a List of top ads, an empty String as the notice header,
     * NoticeAd, Feed, BeansData and Coupon.
     */
    private val items = ArrayList<Any>()

    /**
     * Built on the first floating ad only, and reused for every later ad; context!! throws if the
     * fragment is detached at that moment.
     */
    private val floatingAdDialog by lazy { FloatingAdDialog(context!!) }

    /**
     * A single instance is given to every beans row binding, so setting it updates all bound rows
     * at once.
     */
    private val hasStoredData = ObservableBoolean()

    /**
     * Does two jobs on the tracked visible range: it releases the shared player when the played
     * feed leaves the screen, and it requests the next feed page at the list end.
     */
    private val scrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            // Both bounds stay 0 until the first onScrolled call, so before any scroll the range
            // is just 0..0.
            private var firstVisibleItem = 0

            private var lastVisibleItem = 0

            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int,
            ) {
                val layoutManager = recyclerView.layoutManager
                // With any other layout manager the range is left at its previous values.
                if (layoutManager is LinearLayoutManager) {
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                }
            }

            // Runs on every scroll state change, not only when the scroll stops, so the player is
            // released as soon as a drag begins with the played feed off screen. For example, with
            // feedPosition 5 and visible rows 8..12, the player is taken off its row and released.
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int,
            ) {
                // 表示されていなければFeed動画を止める
                if (feedPosition !in firstVisibleItem..lastVisibleItem) {
                    // A player never attached to a row has no parent, so there is nothing to
                    // detach or release.
                    if (playerView?.parent != null) {
                        (playerView?.parent as ViewGroup).removeAllViews()
                        playerView?.release()
                    }
                }

                // スクロールが止まり最後の項目まで表示されていれば次を読み込む
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                    lastVisibleItem == recyclerView.layoutManager!!.itemCount - 1 &&
                    lastVisibleItem != 0
                ) {
                    // Needs all three conditions: the scroll is idle, the last visible row is the
                    // adapter's last item, and that index is not 0, which rules out the untouched
                    // initial range and a one-row list. Example: 20 items with row 19 visible when
                    // scrolling stops triggers a load, whose rows come back through
                    // additionalFeeds into appendFeedItems.
                    viewModel.loadMoreFeeds()
                }
            }
        }

    /**
     * The layout is inflated unattached; the data binding is bound to the view later, in
     * onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? =
        inflater.inflate(
            R.layout.home_fragment,
            container,
            false,
        )

    /**
     * The adapter and RecyclerView are set up before observeViewModels runs, because its handlers
     * change items and call adapter notify methods.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The !! throws if the inflated layout is not a data binding layout.
        binding = DataBindingUtil.bind<HomeFragmentBinding>(view)!!
        binding.viewModel = viewModel

        // RecyclerViewをセットアップ
        adapter =
            MultiTypeAdapter().apply {
                // MultiTypeAdapter chooses a binder by each item's class; each register ties one
                // class to a row layout and to the onBindItem overload for that binding type. The
                // List class covers the top-ads row added in applyFeedsResponse.
                register(
                    List::class.java,
                    BindingItemViewBinder(R.layout.banner_header_item) { binding: BannerHeaderItemBinding, model: List<*>, position: Int ->
                        onBindItem(binding, model, position)
                    },
                )

                // The empty String added by applyFeedsResponse is matched here and shown as the
                // notice header row.
                register(
                    String::class.java,
                    SimpleItemViewBinder(R.layout.notice_header) { holder: RecyclerView.ViewHolder, item: String ->
                        onBindItem(holder, item)
                    },
                )

                register(
                    NoticeAd::class.java,
                    BindingItemViewBinder(R.layout.notice_list_item) { binding: NoticeListItemBinding, model: NoticeAd, position: Int ->
                        onBindItem(binding, model, position)
                    },
                )

                register(
                    Feed::class.java,
                    BindingItemViewBinder(R.layout.feed_item) { binding: FeedItemBinding, model: Feed, position: Int ->
                        onBindItem(binding, model, position)
                    },
                )

                register(
                    BeansData::class.java,
                    BindingItemViewBinder(R.layout.beans_item) { binding: BeansItemBinding, model: BeansData, position: Int ->
                        onBindItem(binding, model, position)
                    },
                )

                register(
                    Coupon::class.java,
                    BindingItemViewBinder(R.layout.top_coupons_item) { binding: TopCouponsItemBinding, model: Coupon, position: Int ->
                        onBindItem(binding, model, position)
                    },
                )

                // The adapter gets the same ArrayList object, so later changes to items are
                // visible to it.
                setItems(this@HomeFragment.items)
            }

        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(this@HomeFragment.context)
            // The listener is added once per created view.
            addOnScrollListener(scrollListener)
            adapter = this@HomeFragment.adapter
        }

        observeViewModels()
    }

    /**
     * Runs when the fragment is hidden or shown, where onPause may not run. The player is released
     * in both directions, and the data is reloaded only when the fragment becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        releasePlayerView()

        if (!hidden) {
            refreshData()
        }
    }

    override fun onPause() {
        super.onPause()

        // Stops any inline or banner video when the fragment leaves the foreground.
        releasePlayerView()
    }

    /**
     * Called when the fragment is shown again and on return from the beans club or benefit
     * screens. New data reaches the list through the observers, not through a return value.
     */
    fun refreshData() {
        mainViewModel.refresh()
        viewModel.refresh()

        // Also recomputed here so the beans row reflects a token saved or removed while away.
        hasStoredData.set(appPreferences.onetimeToken.isNotEmpty())
    }

    /**
     * Every subscription is tied to this fragment through disposeWith.
     */
    private fun observeViewModels() {
        viewModel
            .feedsResponse
            .toObservable(true)
            .subscribe { feedsResponse: FeedsResponse ->
                applyFeedsResponse(feedsResponse)
            }.disposeWith(this)

        // Results of loadMoreFeeds, which the scroll listener requests, arrive here and are
        // appended.
        viewModel
            .additionalFeeds
            .toObservable(true)
            .subscribe { feedItems: List<Any> -> appendFeedItems(feedItems) }
            .disposeWith(this)

        // Patches only an existing BeansData row; see updateBeans.
        viewModel
            .beansData
            .toObservable(true)
            .subscribe { beansData: BeansData -> updateBeans(beansData) }
            .disposeWith(this)

        // フローティング広告表示
        viewModel
            .floatingAd
            .toObservable(true)
            .subscribe { floatingAd: FloatingAd -> showFloatingAdDialog(floatingAd) }
            .disposeWith(this)

        // Shows or hides a loading dialog as the flag changes.
        viewModel
            .isLoading
            .toBooleanObservable()
            .subscribe(LoadingDialogConsumer(context!!))
            .disposeWith(this)

        // Error and alert messages both become alert dialogs.
        viewModel
            .errorMessage
            .toEventObservable()
            .subscribeAlert(context!!)
            .disposeWith(this)

        viewModel
            .alertMessage
            .toEventObservable()
            .subscribeAlert(context!!)
            .disposeWith(this)

        // Couponsのデータ監視
        viewModel
            .coupons
            .toObservable(true)
            .subscribe { coupons -> updateCouponsList(coupons) }
            .disposeWith(this)

        // Both view models get the shared error handling and processing and loading bindings.
        subscribeWithErrorHandling(viewModel)
        subscribeWithErrorHandling(loginViewModel)
        bindProcessing(viewModel)
        bindLoading(viewModel)
        bindProcessing(loginViewModel)
        bindLoading(loginViewModel)
    }

    private fun updateCouponsList(coupons: List<Any>?) {
        // A null or empty emission leaves any existing coupon row in place; it is never removed
        // here.
        if (coupons == null || coupons.isEmpty()) {
            return
        }

        // The coupon goes at index 2, after the top-ads list and the BeansData placeholder. It is
        // inserted only when the list already holds more than two items. An early coupon
        // emission before the feeds arrive is added when the feeds list is built.
        var couponPos = items.indexOfFirst { it is Coupon }
        // Only the first coupon of the list is ever shown as a row.
        if (couponPos == -1) {
            if (items.isNotEmpty() && items.size > 2) {
                items.add(2, coupons.first())
                // The added row is reported to the adapter as an insert.
                adapter.notifyItemInserted(2)
            }
        } else {
            // An existing coupon row is replaced in place and redrawn, keeping its position.
            items[couponPos] = coupons.first()
            adapter.notifyItemChanged(couponPos)
        }
    }

    private fun applyFeedsResponse(feedsResponse: FeedsResponse) {
        // Every feeds response rebuilds the whole list. The order is top ads (one List row, only
        // when non-empty), the current or a zeroed BeansData, any coupon row, the notice header
        // and notices, then feeds.
        items.clear()
        // All top ads share one row, passed as the whole list, which the banner binder shows as a
        // carousel.
        if (feedsResponse.topAds.size > 0) {
            items.add(feedsResponse.topAds)
        }
        // The current beans data, or an all-zero BeansData, keeps the beans row's slot. updateBeans
        // only replaces an existing BeansData, so without it beans data would never appear.
        items.add(
            viewModel.beansData.get() ?: BeansData(
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                BeansRanking(0, 0, 0, 0, 0),
                0f,
            ),
        )
        // Taking the current coupon value here means the coupon row appears no matter whether
        // coupons or feeds arrive first.
        viewModel.coupons.get()?.firstOrNull()?.let { items.add(it) }

        // A null notice list adds nothing, and an empty one adds no header. Example: five notices
        // give the header row plus the first three notices.
        feedsResponse.noticeAds?.let { noticeAds ->
            if (noticeAds.isNotEmpty()) {
                items.add("")
            }
            items.addAll(noticeAds.take(3))
        }

        items.addAll(feedsResponse.feedAd.feeds)

        // Every position may have changed, so the adapter is told to rebind the whole list.
        adapter.notifyDataSetChanged()
    }

    private fun appendFeedItems(feedItems: List<Any>) {
        // Items are appended at the list end, and the range is reported from the first new item.
        // Example: 10 items plus 3 new gives the range 10..12.
        val nextInsertIndex = adapter.itemCount
        items.addAll(feedItems)
        adapter.notifyItemRangeInserted(
            nextInsertIndex,
            feedItems.size,
        )
    }

    /**
     * Before the first feeds response there is no BeansData row, so this emission is dropped.
     * applyFeedsResponse later picks the value up from viewModel.beansData.
     */
    private fun updateBeans(beansData: BeansData) {
        val itemIndex = items.indexOfFirst { it is BeansData }
        if (itemIndex != -1) {
            items[itemIndex] = beansData
            adapter.notifyItemChanged(itemIndex)
        }
    }

    /**
     * Tab codes select a bottom-navigation item in MainActivity. Screen codes start an activity by
     * class name in the app's own package, through a result launcher when a refresh is wanted on
     * return. Any other code, null included, opens actionUrl in the web view if it starts with
     * "http" and does nothing otherwise. The cast throws if the host activity is not MainActivity.
     */
    private fun handleAction(
        actionType: String?,
        actionUrl: String,
    ) {
        val mainActivity = activity as MainActivity

        when (actionType) {
            "301" -> {
                // ホーム画面
                mainActivity.binding.content.bottomNavigation.selectedItemId = R.id.home
                return
            }

            "601" -> {
                // クーポン画面
                mainActivity.binding.content.bottomNavigation.selectedItemId = R.id.coupon
                return
            }

            "701" -> {
                // 店舗検索画面
                mainActivity.binding.content.bottomNavigation.selectedItemId = R.id.storeSearch
                return
            }

            "801" -> {
                // 注文メイン画面
                mainActivity.binding.content.bottomNavigation.selectedItemId = R.id.order
                return
            }

            "901" -> {
                // メニュー画面
                val intent =
                    Intent().setClassName(
                        "jp.co.tullys.app",
                        MenuActivity::class.java.name,
                    )
                // Started without a result launcher, so returning from the menu causes no refresh.
                startActivity(intent)
                return
            }

            "1001" -> {
                // Beans倶楽部画面
                val intent =
                    Intent().setClassName(
                        "jp.co.tullys.app",
                        BeansClubActivity::class.java.name,
                    )
                // Uses the result launcher, so refreshData runs when the user comes back.
                beansClubLauncher.launch(intent)
                return
            }

            "1002" -> {
                // ルーレット画面
                val intent =
                    Intent().setClassName(
                        "jp.co.tullys.app",
                        RouletteActivity::class.java.name,
                    )
                startActivity(intent)
                return
            }

            "1101" -> {
                // 特典一覧画面
                val intent =
                    Intent().setClassName(
                        "jp.co.tullys.app",
                        BenefitActivity::class.java.name,
                    )
                benefitLauncher.launch(intent)
                return
            }

            "1201" -> {
                // カード画面
                mainActivity.binding.content.bottomNavigation.selectedItemId = R.id.card
                return
            }

            "1301" -> {
                // 注文画面
                mainActivity.binding.content.bottomNavigation.selectedItemId = R.id.order
                // Switches to the order tab first, then opens the order history on top of it.
                val intent = Intent().setClassName("jp.co.tullys.app", OrderHistoryActivity::class.java.name)
                startActivity(intent)
                return
            }

            else -> {
                // URLであればWebViewで表示する
                val uri = actionUrl
                // The "http" prefix test also accepts https URLs.
                if (uri.startsWith("http")) {
                    WebViewActivity.start(
                        context!!,
                        uri,
                    )
                }
            }
        }
    }

    private fun onBindItem(
        binding: BeansItemBinding,
        beans: BeansData,
        position: Int,
    ) {
        // The same binding is reused for new data whenever the beans row is rebound.
        binding.beans = beans

        // Beans倶楽部画面へ遷移
        binding.detailBtn.setDebouncedClickListener {
            onBeansMoreClicked()
        }

        // 特典画面へ遷移
        binding.bottleTv.setDebouncedClickListener {
            onBenefitsClicked()
        }

        // Recomputed on every bind so a reused row shows the current token state.
        hasStoredData.set(appPreferences.onetimeToken.isNotEmpty())
        binding.hasStoredData = hasStoredData
    }

    private fun onBindItem(
        binding: FeedItemBinding,
        feed: Feed,
        position: Int,
    ) {
        val imageVideoView = binding.imageVideoView

        // イメージの縦横比の補正
        Glide.with(
            requireContext(),
        ).asBitmap().load(
            feed.imageUrl,
        ).into(
            object : CustomTarget<Bitmap>() {
                // Nothing from the bitmap is kept, so there is nothing to clear.
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?,
                ) {
                    val radio = resource.width.toFloat() / resource.height
                    val width = context!!.resources.displayMetrics.widthPixels

                    imageVideoView.layoutParams.width = width - DpConverter(requireContext()).toPixels(8) * 2
                    imageVideoView.layoutParams.height =
                        ((width - DpConverter(requireContext()).toPixels(8) * 2) / radio).toInt()
                    imageVideoView.visibility = View.VISIBLE
                    // The row is laid out again at its new size.
                    imageVideoView.requestLayout()
                }
            },
        )

        // The feed image is loaded once, just before the view next draws, through
        // FeedMovieRunnable.
        OneShotPreDrawListener.add(
            imageVideoView,
            FeedMovieRunnable(
                imageVideoView,
                imageVideoView,
                feed,
            ),
        )

        // A row is treated as a video only when it has no action (null, empty or "0"), no
        // actionUrl and a movieUrl. onFeedClicked uses the same test to play the video full
        // screen.
        if (feed.action.isNullOrEmpty() || feed.action == "0") {
            if (feed.actionUrl.isNullOrEmpty() && !feed.movieUrl.isNullOrEmpty()) {
                // One VideoPlayer is shared by the banner and all feed rows. It is created
                // lazily by whichever row binds first, and it can only have one parent at a time.
                if (playerView == null) {
                    playerView = VideoPlayer(context!!)
                }

                // Without an image the row shows the movie itself, and the shared player is
                // attached inline only for the row at adapter position 1. With an image, movieUrl
                // is cleared and the image is shown.
                if (feed.imageUrl.isNullOrEmpty()) {
                    imageVideoView.movieUrl = feed.movieUrl
                    if (position == 1) {
                        imageVideoView.attachPlayer(playerView!!, feed.movieUrl!!)
                    }
                } else {
                    imageVideoView.movieUrl = ""
                }

                // The play button opens the movie full screen whether or not it is also attached
                // inline.
                imageVideoView.setPlayButton(View.VISIBLE) {
                    // Feed動画の再生
                    startFeedMovie(imageVideoView, feed, position)
                }
            } else {
                imageVideoView.setPlayButton(View.GONE)
                imageVideoView.movieUrl = ""
            }
        } else {
            imageVideoView.setPlayButton(View.GONE)
            imageVideoView.movieUrl = ""
        }

        // The image and the rest of the row both lead to the same handler for this feed and
        // position.
        val onFeedClick = {
            onFeedClicked(feed, imageVideoView, position)
        }

        // 画像をクリックした場合にfeedの処理
        binding.imageVideoView.setDebouncedClickListener {
            onFeedImageClick(onFeedClick)
        }

        // イメージ以外をクリックした場合にfeedの処理
        binding.root.setDebouncedClickListener {
            onFeedRootClick(onFeedClick)
        }
    }

    private fun onBindItem(
        binding: NoticeListItemBinding,
        noticeAd: NoticeAd,
        position: Int,
    ) {
        // A missing publish date or title becomes an empty string instead of skipping the row. The
        // date is formatted with the short Japanese date style.
        val date = noticeAd.publishedAt?.let {
            val format = DateFormat.getDateInstance(DateFormat.SHORT, Locale.JAPANESE)
            format.format(it)
        } ?: ""
        val title = noticeAd.title ?: ""
        binding.tvBody.setDateAndTitle(date, title)
        // This listener is not debounced, unlike the other rows, and it opens the notice body
        // instead of an action.
        binding.root.setOnClickListener { v ->
            onNoticeClicked(noticeAd, v)
        }
    }

    private fun onBindItem(
        binding: TopCouponsItemBinding,
        coupons: Coupon,
        position: Int,
    ) {
        // Styling depends on the whole coupon list in the view model, not only on the bound
        // coupon. If any coupon is a one-more coupon the card is orange with the one-more texts
        // and a red title, otherwise it is green.
        val coupons = viewModel.coupons.get()
        if (coupons?.any { it.isOneMoreCoupon } == true) {
            binding.linearLayout.setBackgroundResource(R.drawable.button_shape_orange)
            binding.tvButton.text = resources.getString(R.string.btn_top_coupon_onemore)
            binding.tvTitle.text = resources.getString(R.string.top_coupon_title_onemore)
            binding.tvTitle.setTextColor(
                resources.getColor(R.color.ue_red, binding.root.context.theme),
            )
        } else {
            binding.linearLayout.setBackgroundResource(R.drawable.button_shape_green)
            binding.tvButton.text = resources.getString(R.string.btn_top_coupon)
            binding.tvTitle.text = resources.getString(R.string.top_coupon_title)
            binding.tvTitle.setTextColor(
                resources.getColor(R.color.green, binding.root.context.theme),
            )
        }

        // A tap switches to the coupon tab.
        binding.linearLayout.setDebouncedClickListener {
            onCouponClicked()
        }
    }

    private fun onBindItem(
        binding: BannerHeaderItemBinding,
        banners: List<*>,
        position: Int,
    ) {
        // The banner shares the feed rows' player, creating it if no row has done so yet.
        if (playerView == null) {
            playerView = VideoPlayer(context!!)
        }

        // The cast is unchecked; it relies on applyFeedsResponse adding only the topAds list as a
        // List row.
        binding.bannerView.topAds = banners as List<TopAd>
        binding.bannerView.playerView = playerView
        // Auto scroll is started again on every bind of this row.
        binding.bannerView.startAutoScroll()
        binding.bannerView.itemClickListener = { model, i ->
            onBannerClicked(
                model as TopAd,
                i,
            )
        }
    }

    /**
     * The header's layout is static, so binding has nothing to set.
     */
    private fun onBindItem(
        holder: RecyclerView.ViewHolder,
        item: String
    ) {
        // Do nothing
    }

    private fun onBannerClicked(
        topAd: TopAd,
        i: Int,
    ) {
        // Every banner tap is logged before its action runs, with the carousel ad type and the ad
        // id.
        analytics.logEvent(
            "home_ad_tap",
            Pair("ad_type", AdType.carouselAd.getId()),
            Pair("ad_id", topAd.id),
        )
        // Banner taps go straight to handleAction, with any query parameters joined to the URL.
        handleAction(
            actionType = topAd.action,
            actionUrl = buildActionUrl(topAd.actionUrl, topAd.actionUrlParams),
        )
    }

    private fun onNoticeClicked(
        noticeAd: NoticeAd,
        view: View,
    ) {
        // Notice taps are logged, then the notice body is shown in a dialog; no action code is
        // used.
        analytics.logEvent(
            "home_ad_tap",
            Pair("ad_type", AdType.noticeAd.getId()),
            Pair("ad_id", noticeAd.id),
        )
        NoticeBodyDialog.newInstance(noticeAd.body).show(childFragmentManager, "")
    }

    private fun startFeedMovie(
        player: ImageVideoView,
        feed: Feed,
        pos: Int,
    ) {
        // Recording the position lets the scroll listener release the player once this row scrolls
        // away.
        player.startFullScreen(context!!, feed.movieUrl!!)
        feedPosition = pos
    }

    /**
     * The video case is checked first and returns early. Action "302" opens the URL outside the
     * app, and every other action, with null treated as "", goes through handleAction.
     */
    private fun onFeedClicked(
        feed: Feed,
        imageVideoView: ImageVideoView,
        position: Int,
    ) {
        analytics.logEvent(
            "home_ad_tap",
            Pair("ad_type", AdType.feedAd.getId()),
            Pair("ad_id", feed.id),
        )

        if (feed.action.isNullOrEmpty() || feed.action == "0") {
            if (feed.actionUrl.isNullOrEmpty() && !feed.movieUrl.isNullOrEmpty()) {
                imageVideoView.startFullScreen(context!!, feed.movieUrl!!)
                feedPosition = position
                return
            }
        }

        if (feed.action == "302") {
            startActivity(createFeedIntent(feed))
        } else {
            handleAction(
                actionType = feed.action ?: "",
                actionUrl = buildActionUrl(feed.actionUrl, feed.actionUrlParams),
            )
        }
    }

    private fun onFeedImageClick(onFeedClick: () -> Unit) {
        // Runs the same shared feed handler as a tap elsewhere on the row.
        onFeedClick()
    }

    private fun onFeedRootClick(onFeedClick: () -> Unit) {
        onFeedClick()
    }

    /**
     * Opens the beans club for a result, so the home data is refreshed on return.
     */
    private fun onBeansMoreClicked() {
        analytics.logEvent("home_more")
        pendingTab = 0
        beansClubLauncher.launch(Intent().setClassName("jp.co.tullys.app", BeansClubActivity::class.java.name))
    }

    /**
     * Opens the benefits list for a result, so the home data is refreshed on return.
     */
    private fun onBenefitsClicked() {
        analytics.logEvent("home_benefits_list")
        pendingTab = 1
        benefitLauncher.launch(Intent().setClassName("jp.co.tullys.app", BenefitActivity::class.java.name))
    }

    private fun onCouponClicked() {
        // Logs the coupon tap, then only switches the bottom navigation to the coupon tab.
        analytics.logEvent("mo_onemore_home_use_coupon")
        val mainActivity = activity as MainActivity
        mainActivity.binding.content.bottomNavigation.selectedItemId = R.id.coupon
    }

    // Player
    private fun releasePlayerView() {
        // No player exists until a banner or feed row has bound, and then there is nothing to
        // release.
        playerView ?: return

        // Release happens only while the player is attached to a row; an unattached player is left
        // as it is.
        if (playerView!!.parent != null) {
            (playerView!!.parent as ViewGroup).removeAllViews()
            playerView?.release()
        }
    }

    /**
     * Run once by the OneShotPreDrawListener set up in the feed binder, just before the view
     * draws.
     */
    private class FeedMovieRunnable(
        val view: View,
        val imageVideoView: ImageVideoView,
        val feed: Feed,
    ) : Runnable {
        override fun run() {
            // Loads the feed's image into the row after the row has been laid out.
            imageVideoView.loadImage(feed.imageUrl)
        }
    }

    // フローティング広告ダイアログを表示
    private fun showFloatingAdDialog(floatingAd: FloatingAd) {
        // An ad with no image, action, actionUrl or movie is skipped, and no dialog opens.
        if (floatingAd.imageUrl.isNullOrEmpty() &&
            floatingAd.action.isNullOrEmpty() &&
            floatingAd.actionUrl.isNullOrEmpty() &&
            floatingAd.movieUrl.isNullOrEmpty()
        ) {
            return
        }
        floatingAdDialog.apply {
            // The listener is set again on each show of the single lazily created dialog. On
            // dismiss it notifies the view model and releases the dialog's video for the next ad.
            setOnDismissListener {
                viewModel.onFloatingAdDismissed()
                releaseVideo()
            }
            // The dialog shows the ad and calls onFloatingAdAction when it is tapped.
            showAd(
                floatingAd = floatingAd,
                onClick = this@HomeFragment::onFloatingAdAction,
            )
        }
    }

    private fun onFloatingAdAction(floatingAd: FloatingAd) {
        // Logs the floating ad tap, then runs its action through the shared dispatcher.
        analytics.logEvent(
            "home_ad_tap",
            Pair("ad_type", AdType.floatingAd.getId()),
            Pair("ad_id", floatingAd.id),
        )
        handleAction(
            actionType = floatingAd.action,
            actionUrl = buildActionUrl(floatingAd.actionUrl, floatingAd.actionUrlParams),
        )
    }

    /**
     * Action "302": the feed's page opens in the browser rather than in the in-app web view.
     */
    private fun createFeedIntent(feed: Feed): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse(buildActionUrl(feed.actionUrl, feed.actionUrlParams)))

    /**
     * A blank param returns the URL, or an empty string when it is null; otherwise the param is
     * appended after "?". Example: URL U and param "a=1" give "U?a=1".
     */
    private fun buildActionUrl(
        url: String?,
        param: String,
    ): String {
        return if (param.isBlank()) {
            url ?: ""
        } else {
            "$url?$param"
        }
    }

    private fun onBeansClubResult(result: ActivityResult) {
        // The result itself is ignored; returning from the beans club always reloads the data.
        refreshData()
    }

    private fun onBenefitResult(result: ActivityResult) {
        // The result itself is ignored; returning from the benefits screen always reloads the
        // data.
        refreshData()
    }

    /**
     * Registered in a property initializer, so registration happens while the fragment is being
     * constructed, before it is created, as registerForActivityResult requires.
     */
    private val beansClubLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onBeansClubResult(it)
    }

    private val benefitLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onBenefitResult(it)
    }

    companion object
}
