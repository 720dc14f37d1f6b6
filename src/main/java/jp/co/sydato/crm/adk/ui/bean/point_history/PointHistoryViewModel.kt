/*
 * Loads point history pages of 10 from BeansService into an observable list that the activity
 * renders. loadHistory fetches the current page and, if it has rows, replaces the list with a
 * header placeholder followed by those rows; loadMore advances page and appends. Both store the
 * latest response in historyResponse, which the header reads. reachedEnd and isLoading keep
 * loadMore from requesting past an empty page or while a request is running.
 */
package jp.co.sydato.crm.adk.ui.bean.point_history

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import jp.co.sydato.crm.adk.data.ApiHistoryCache
import jp.co.sydato.crm.adk.data.service.BeansService
import jp.co.sydato.crm.adk.data.service.PointHistory
import jp.co.sydato.crm.adk.data.service.PointHistoryResponse
import jp.co.sydato.crm.adk.ui.bean.BeansViewModel
import jp.co.sydato.crm.adk.ui.catchNetworkErrorMaybe
import jp.co.sydato.crm.adk.ui.databinding.ObservableArrayList
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve
import jp.co.sydato.crm.adk.util.rx.loadingWhileSubscribed

class PointHistoryViewModel(
    private val apiManager: ApiHistoryCache,
    private val beansService: BeansService
) : BeansViewModel() {

    private var reachedEnd = false
    private val historyItems = ObservableArrayList<PointHistoryItem>()
    private val historyResponse = ObservableField<PointHistoryResponse>()
    private var page = 1
    private val pageSize = 10
    private val isLoading = ObservableBoolean()

    private fun appendHistory(history: List<PointHistory>) {
        // An empty page marks the end, so later loadMore calls return at once.
        if (history.isEmpty()) {
            reachedEnd = true
            return
        }
        val items = history.map { PointHistoryItem.HistoryItem(it) }
        historyItems.addAll(items)
    }

    fun loadHistory() {
        beansService.getPointHistory(page, pageSize)
            .subscribeOnAndObserve()
            .loadingWhileSubscribed(loading)
            .catchNetworkErrorMaybe(
                enabled = apiManager.hasEntry("point_history"),
                errorState = errorState
            )
            .subscribe { response ->
                historyResponse.set(response)
                // An empty first page leaves the list unchanged, so no header row is added.
                if (response.history.isNotEmpty()) {
                    val items: MutableList<PointHistoryItem> = mutableListOf(PointHistoryItem.Placeholder)
                    items.addAll(response.history.map { PointHistoryItem.HistoryItem(it) })
                    historyItems.replaceAll(items)
                }
            }
            .let { addDisposable(it) }
    }

    fun getHistoryResponse() = historyResponse

    fun getHistoryItems() = historyItems

    fun loadMore() {
        // isLoading is handed to loadingWhileSubscribed for this request, and this guard reads it.
        if (isLoading.get() || reachedEnd) return
        // page is raised before the request and doOnError lowers it again, so after page 3 fails
        // the next call asks for page 3 again.
        beansService.getPointHistory(++page, pageSize)
            .subscribeOnAndObserve()
            .loadingWhileSubscribed(loading)
            .loadingWhileSubscribed(isLoading)
            .catchNetworkErrorMaybe(
                enabled = apiManager.hasEntry("point_history_more"),
                errorState = errorState
            )
            .doOnError { page-- }
            .subscribe { response ->
                historyResponse.set(response)
                appendHistory(response.history)
            }
            .let { addDisposable(it) }
    }
}
