/*
 * Shows the transaction history of a card passed in the intent, as a header row followed by paged
 * history rows. onCreate stores the card in CardHistoryViewModel, registers a binder for each row
 * type, starts the first load and then observes historyItems, so each list change reaches
 * applyHistoryList. The scroll listener records scroll direction and visible positions in
 * onScrolled. When scrolling stops on the last row after a downward scroll, it asks the view model
 * for the next page.
 */
package jp.co.sydato.crm.adk.ui.card.history

import android.graphics.Color
import android.os.Build
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jp.co.sydato.crm.adk.data.service.TullysCard
import jp.co.sydato.crm.adk.databinding.CardHistoryActivityBinding
import jp.co.sydato.crm.adk.databinding.CardHistoryHeaderBinding
import jp.co.sydato.crm.adk.databinding.CardHistoryItemBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.adapter.BindingItemViewBinder
import jp.co.sydato.crm.adk.ui.databinding.observeList
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.ui.lifecycle.track
import jp.co.sydato.crm.adk.util.PriceFormatter
import jp.co.sydato.crm.adk.util.observeDialog
import jp.co.sydato.crm.adk.util.subscribeLoading
import jp.co.tullys.app.R

import kotlin.math.abs

import me.drakeet.multitype.MultiTypeAdapter

import org.kodein.di.generic.instance

class CardHistoryActivity : BaseActivity() {

    private val viewModel: CardHistoryViewModel by instance()

    private lateinit var adapter: MultiTypeAdapter

    private var isLoadingMore=false

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        var firstVisibleItem: Int=0
        var lastVisibleItem:Int=0

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
          // A downward scroll (dy > 0) arms isLoadingMore; any upward or zero move clears it.
          if(dy>0) isLoadingMore= true
          else isLoadingMore= false

            val layoutManager = recyclerView.getLayoutManager()
            if (layoutManager is LinearLayoutManager) {

                firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Request the next page once the last item is reached while scrolling down
            if ((firstVisibleItem != 0 || isLoadingMore) && lastVisibleItem == (recyclerView.getLayoutManager()!!.itemCount  - 1) && lastVisibleItem != 0 && isLoadingMore) {
                // With 21 rows, a stop with lastVisibleItem at 20 after a downward scroll calls
                // loadMore; the view model's loadingMore and endOfHistory checks block overlapping
                // requests and requests after the end.
                viewModel.loadMore()
            }
        }
    }

    private fun observeHistory() {
        observeList(viewModel.historyItems).subscribe { applyHistoryList(it) }.track(this)

        subscribeLoading(viewModel)
        observeDialog(viewModel)
    }

    /**
     * Treats the new list as the old one plus appended rows: with 11 old and 21 new rows it
     * refreshes position 10 and reports 10 rows inserted from position 11.
     */
    private fun applyHistoryList(list : List<CardHistoryRow>) {
        val oldList = adapter.items
        // toList stores a copy, so later changes to the observed list do not alter the adapter's
        // items before the notifications run.
        adapter.items = list.toList();
        adapter.notifyItemChanged(oldList.size-1)
        adapter.notifyItemRangeInserted(oldList.size, list.size-oldList.size)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = setContentViewBinding<CardHistoryActivityBinding>(R.layout.card_history_activity)
        binding.setActivity(this)
        binding.setViewModel(viewModel)

        // API 33 and above use the typed getSerializableExtra; older versions cast the untyped
        // result and get null if it is not a TullysCard.
        val card = if (Build.VERSION.SDK_INT>=33){
            intent.getSerializableExtra("jp.co.sydato.crm.adk.extras.TullysCard", TullysCard::class.java)
        }else{
            (intent.getSerializableExtra("jp.co.sydato.crm.adk.extras.TullysCard") as? TullysCard)
        }

        // Must happen before loadHistory, which returns without loading while no card is set; the
        // header binder also reads this card.
        viewModel.card.set(card)

        adapter = MultiTypeAdapter()
        adapter.register(CardHistoryRow.HeaderRow::class.java, BindingItemViewBinder<CardHistoryRow.HeaderRow, CardHistoryHeaderBinding>(R.layout.card_history_header) { dataBinding, item, position ->
            dataBinding.cardImage.setClipToOutline(true);
            dataBinding.card = viewModel.card.get()
        })
        adapter.register(CardHistoryRow.HistoryItem::class.java, BindingItemViewBinder<CardHistoryRow.HistoryItem, CardHistoryItemBinding>(R.layout.card_history_item) { dataBinding, item, position ->
            val model = item.cardHistory
            // A positive usePoint is shown in black with the sub_yuan prefix; zero or a negative
            // value is red with add_yuan. For -300 the title is add_yuan followed by the formatted
            // 300.
            dataBinding.titleView.setTextColor(if (model.usePoint>0) Color.BLACK else ContextCompat.getColor(this, R.color.red))

            val title = getString(if (model.usePoint>0) R.string.sub_yuan else R.string.add_yuan) + PriceFormatter.format(abs(model.usePoint))
            dataBinding.titleView.setText(title)
        })

        viewModel.loadHistory()

        binding.recyclerView.setItemAnimator(null)
        binding.recyclerView.setAdapter(adapter)
        binding.recyclerView.addOnScrollListener(scrollListener)

        observeHistory()
    }

    override fun onResume() {
        super.onResume()

        analytics.trackScreen("1208")
    }

}
