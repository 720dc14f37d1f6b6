/*
 * Models each point history row as either a data-less Placeholder or a HistoryItem that reads
 * amount, createdAt and note from its wrapped PointHistory.
 */
package jp.co.sydato.crm.adk.ui.bean.point_history

import jp.co.sydato.crm.adk.data.service.PointHistory

sealed class PointHistoryItem {
    object Placeholder : PointHistoryItem()

    data class HistoryItem(private val pointHistory: PointHistory) : PointHistoryItem() {
        val amount get() = pointHistory.amount
        val createdAt get() = pointHistory.createdAt
        val note get() = pointHistory.note
    }
}
