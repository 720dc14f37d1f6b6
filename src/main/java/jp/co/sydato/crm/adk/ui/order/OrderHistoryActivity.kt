/*
 * Lists the user's mobile orders and loads more as the user drags toward the end of the list.
 * Touches are watched at the activity level to record whether the current drag moves upward. A
 * RecyclerView scroll listener combines that flag with the last visible position to decide when to
 * call fetchMobileOrders. Tapping a row stores its id in the view model and opens
 * OrderDetailActivity. Back returns to MainActivity instead of finishing.
 */
package jp.co.sydato.crm.adk.ui.order

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.sydato.crm.adk.data.service.Order
import jp.co.sydato.crm.adk.databinding.LayoutOrderHistoryItemBinding
import jp.co.sydato.crm.adk.databinding.ActivityOrderHistoryBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.ui.main.MainActivity
import jp.co.sydato.crm.adk.util.observeDialog
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.sydato.crm.adk.util.subscribeLoading
import jp.co.sydato.crm.adk.util.subscribeWithErrorDialog
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

class OrderHistoryActivity : BaseActivity() {
    private lateinit var binding: ActivityOrderHistoryBinding
    private val viewModel: OrderViewModel by instance()
    private val scrollListener: ScrollListener = ScrollListener()
    /**
     * Y position of the latest ACTION_DOWN, compared against each ACTION_MOVE.
     */
    private var downY: Float = 0f
    /**
     * True while the finger sits above its down point. loadMore clears it, but the next upward
     * ACTION_MOVE sets it again.
     */
    private var isLoadingMore: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = setContentViewBinding<ActivityOrderHistoryBinding>(R.layout.activity_order_history).apply {
            activity = this@OrderHistoryActivity
            viewModel = this@OrderHistoryActivity.viewModel
        }

        // RecyclerView
        DividerItemDecoration(this, DividerItemDecoration.VERTICAL).run {
            // If the drawable cannot be loaded, the decoration keeps its default divider.
            ContextCompat.getDrawable(this@OrderHistoryActivity, R.drawable.shape_divider_gray_1dp)?.let {
                this.setDrawable(it)
            }
            binding.orderList.addItemDecoration(this)
        }
        binding.orderList.addOnScrollListener(scrollListener)
        // itemがちらつくのを防ぐ
        binding.orderList.setItemAnimator(null)

        bindLifecycle()

        // 注文履歴レスポンスを取得
        viewModel.loadMobileOrders()
    }

    private fun bindLifecycle() {
        // ローディング
        subscribeLoading(viewModel)
        // エラー
        subscribeWithErrorDialog(viewModel)
        // モーダルダイアログ
        observeDialog(viewModel)
    }

    /**
     * Runs before child views see the event, so the drag direction is recorded even when the list
     * consumes the touch. For example, a down at y=800 followed by a move to y=600 gives 600 <
     * 800, which is true.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action){
            MotionEvent.ACTION_DOWN -> {
                // タッチ位置のY座標値を取得
                downY = ev.y
            }

            MotionEvent.ACTION_MOVE -> {
                // 上方向へのスワイプかをチェック
                isLoadingMore = ev.y < downY
            }
        }
        // Returns the normal dispatch result, so touch handling itself is unchanged.
        return super.dispatchTouchEvent(ev)
    }

    // 注文詳細items
    fun bindItem(binding: ViewDataBinding, any: Any, position: Int) {
        // Every list item must be an Order, because any other type makes this cast throw.
        val order = any as Order
        (binding as LayoutOrderHistoryItemBinding).apply {
            root.setDebouncedClickListener {
                analytics.logEvent("mo_history_item_tap", "mo_history_id" to order.orderId)
                // The id goes into the view model before launch. The intent carries no
                // EXTRA_COMPLETE_ORDER_ID, so OrderDetailActivity calls fetchOrderDetail(null).
                viewModel.selectedOrderId.set(order.orderId)
                val intent = Intent().setClassName("jp.co.tullys.app", OrderDetailActivity::class.java.name)
                startActivity(intent)
            }
        }
    }

    override fun onBackPressed() {
        // ホーム画面に戻る
        val intent = Intent().setClassName("jp.co.tullys.app", MainActivity::class.java.name)
        // CLEAR_TOP removes the activities above an existing MainActivity in the task. super is
        // not called.
        startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }

    /**
     * An inner class, so it can read and clear the activity's isLoadingMore and call its
     * viewModel.
     */
    private inner class ScrollListener: RecyclerView.OnScrollListener() {
        private var firstVisibleItem = 0
        private var lastVisibleItem = 0

        private fun loadMore() {
            isLoadingMore = false
            viewModel.fetchMobileOrders()
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Uses lastVisibleItem as recorded by onScrolled, not a fresh position.
            val visibleItemCount = lastVisibleItem
            val totalItemCount = recyclerView.layoutManager!!.itemCount
            // Loads when the last visible index reaches the final item, is not 0 and the drag is
            // upward. For example, with 20 items, index 19 satisfies 19 >= 19. The takeIf returns
            // null when the index is 0, which blocks loading.
            if (visibleItemCount >= totalItemCount - 1 && 0.takeIf { visibleItemCount != it } != null && isLoadingMore) {
                loadMore()
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val layoutManager = recyclerView.layoutManager
            // Positions update only for a LinearLayoutManager, and otherwise keep their previous
            // values.
            if(layoutManager is LinearLayoutManager) {
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            }
            val visibleItemCount = lastVisibleItem
            val totalItemCount = recyclerView.layoutManager!!.itemCount
            // Same end-of-list check without the zero guard. With 20 items, an upward drag that
            // reaches index 19 triggers loadMore.
            if (visibleItemCount >= totalItemCount - 1 && isLoadingMore) {
                loadMore()
            }
        }
    }
}
