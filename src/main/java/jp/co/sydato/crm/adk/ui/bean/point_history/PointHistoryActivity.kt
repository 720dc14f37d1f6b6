/*
 * Lists point history in a RecyclerView through a MultiTypeAdapter: a header row for
 * PointHistoryItem.Placeholder and a card per PointHistoryItem.HistoryItem. The view model owns
 * the list, and observeItems copies each change into the adapter. Paging rests on shared state:
 * dispatchTouchEvent records whether the latest drag moved upward, and the scroll listener calls
 * loadMore when the last row is visible and that flag is set.
 */
package jp.co.sydato.crm.adk.ui.bean.point_history

import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.sydato.crm.adk.databinding.PointHistoryActivityBinding
import jp.co.sydato.crm.adk.databinding.PointHistoryItemBinding
import jp.co.sydato.crm.adk.databinding.BeansPointHeaderBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.adapter.BindingItemViewBinder
import jp.co.sydato.crm.adk.ui.databinding.observeList
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.ui.lifecycle.untilDestroy
import jp.co.sydato.crm.adk.util.PriceFormatter
import jp.co.sydato.crm.adk.util.observeDialog
import jp.co.sydato.crm.adk.util.subscribeLoading
import jp.co.tullys.app.R
import me.drakeet.multitype.MultiTypeAdapter
import org.kodein.di.generic.instance

class PointHistoryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: PointHistoryActivityBinding = setContentViewBinding(R.layout.point_history_activity)
        binding.activity = this
        binding.viewModel = viewModel
        adapter = MultiTypeAdapter().apply {

            register(
                PointHistoryItem.Placeholder::class.java,
                BindingItemViewBinder(R.layout.beans_point_header) {
                    beansPointHeaderBinding: BeansPointHeaderBinding,
                    _: PointHistoryItem.Placeholder, _ ->
                    beansPointHeaderBinding.goToBeansList.visibility = View.GONE
                    beansPointHeaderBinding.title = viewModel.getHistoryResponse()
                        .get()?.availablePoints?.let { PriceFormatter.format(it) }
                }

            )
            // A pixel size used as the overlap and padding between neighbouring cards.
            val viewDividerVisibility = resources.getDimensionPixelSize(R.dimen.point_history_item_view_line_margin_top)
            val margin = resources.getDimensionPixelSize(R.dimen.point_history_recycler_margin_top)
            register(
                PointHistoryItem.HistoryItem::class.java,
                BindingItemViewBinder(R.layout.point_history_item) { itemBinding: PointHistoryItemBinding,
                                                                     _: PointHistoryItem.HistoryItem, viewType ->
                    itemBinding.count = viewType
                    // The third lambda argument is compared with list indices: index 0 holds the
                    // header, so 1 is the first card and size - 1 the last. With size 4, indices
                    // 1, 2 and 3 take the first, last and middle branches.
                    itemBinding.position = viewModel.getHistoryItems().size

                    val params = itemBinding.cardItem.layoutParams as FrameLayout.LayoutParams

                    if (viewType == 1) {
                        // Size 2 means the header plus one card, which is first and last at once:
                        // no overlap, no divider, icon padded top and bottom.
                        if (viewModel.getHistoryItems().size == 2) {
                            itemBinding.cardItem.apply {
                                params.topMargin = 0
                                params.bottomMargin = 0
                                layoutParams = params
                            }
                            itemBinding.layoutItem.setPadding(0,0,0,0)
                            itemBinding.viewDivider.visibility = View.GONE
                            itemBinding.frameIcon.setPadding(0,margin,0,margin)
                        } else {
                            itemBinding.cardItem.apply {
                                params.topMargin = 0
                                // A negative bottom margin pulls the next card up by the
                                // dimension, and the matching bottom padding keeps content clear
                                // of the overlap.
                                params.bottomMargin = -viewDividerVisibility
                                layoutParams = params
                            }
                             itemBinding.layoutItem.setPadding(0,0,0,viewDividerVisibility)
                            itemBinding.viewDivider.visibility = View.VISIBLE
                            itemBinding.frameIcon.setPadding(0,margin,0,0)
                        }

                    }
                    else if (viewType == viewModel.getHistoryItems().size - 1) {
                            // Every branch sets both margins, the item padding, the divider and
                            // the icon padding, so a recycled view keeps nothing from its earlier
                            // position.
                            itemBinding.cardItem.apply {
                                params.topMargin = -viewDividerVisibility
                                params.bottomMargin = 0
                                layoutParams = params
                            }
                         itemBinding.layoutItem.setPadding(0,viewDividerVisibility,0,0)
                         itemBinding.viewDivider.visibility = View.GONE
                         itemBinding.frameIcon.setPadding(0,0,0,margin)
                    } else {
                            itemBinding.cardItem.apply {
                                params.bottomMargin = -viewDividerVisibility
                                params.topMargin = -viewDividerVisibility
                                layoutParams = params
                            }
                        itemBinding.layoutItem.setPadding(0,viewDividerVisibility,0,viewDividerVisibility)
                        itemBinding.viewDivider.visibility = View.VISIBLE
                        itemBinding.frameIcon.setPadding(0,0,0,0)
                    }

                })
            // Starts the first page fetch as soon as the adapter is built.
            viewModel.loadHistory()
        }
        // Without an animator, the per-row notifications in observeItems apply with no change
        // animations.
        binding.historyList.itemAnimator = null
        binding.historyList.adapter = adapter
        binding.historyList.addOnScrollListener(scrollListener)



        observeItems()


    }

    private fun observeItems() {
        viewModel.getHistoryItems()
            .observeList()
            .subscribe {
                val itemCount = adapter.items.size
                adapter.items = it.toList()
                // The old last row is refreshed because its margins and divider change once rows
                // follow it; then only the new tail is inserted. Example: 4 items growing to 14
                // refreshes index 3 and inserts 10 rows at index 4.
                adapter.notifyItemChanged(itemCount -1)
                adapter.notifyItemRangeInserted(itemCount, it.size - itemCount)
            }
            .untilDestroy(this)
        subscribeLoading(viewModel)
        observeDialog(viewModel)
    }

    private lateinit var adapter: MultiTypeAdapter
    private val viewModel: PointHistoryViewModel by instance()
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        private var lastVisibleItem = 0
        private var firstVisibleItem = 0

        // Clearing swipingUp first means a further page needs a new upward drag, not just more
        // scroll callbacks.
        private fun loadNextPage() {
            swipingUp = false
            viewModel.loadMore()
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            (recyclerView.layoutManager as? LinearLayoutManager)?.let {
                firstVisibleItem = it.findFirstVisibleItemPosition()
                lastVisibleItem = it.findLastVisibleItemPosition()

                Log.d("PointHistoryActivity", "first: $firstVisibleItem, last: $lastVisibleItem")
            }

            // itemCount - 1 is the last adapter position; with 11 rows, reaching position 10
            // during an upward drag requests the next page.
            if (lastVisibleItem >= recyclerView.layoutManager!!.itemCount -1 && swipingUp) {
                loadNextPage()
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            Log.d("PointHistoryActivity", "first: $firstVisibleItem, last: $lastVisibleItem")
            // Repeats the end check when the scroll state changes; a lastVisibleItem of 0, the
            // value before any scroll, never triggers a load.
            if (lastVisibleItem >= recyclerView.layoutManager!!.itemCount -1 && lastVisibleItem != 0) {
                if (swipingUp) {
                    loadNextPage()
                }
            }
        }
    }

    private var swipingUp = false
    private var touchDownY: Float = 0f

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                // A finger above its down point means content is dragged toward later rows; the
                // flag holds until the next move or loadNextPage.
                swipingUp = ev.y < touchDownY
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onResume() {
        super.onResume()
        analytics.trackScreen("1003")
    }

}
