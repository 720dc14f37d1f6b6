/*
 * Models the two kinds of row in the card history list: one shared header, and a row that wraps
 * each history entry.
 */
package jp.co.sydato.crm.adk.ui.card.history

import jp.co.sydato.crm.adk.data.service.TullysCardHistory

sealed class CardHistoryRow {
    data class HistoryItem(val cardHistory : TullysCardHistory) : CardHistoryRow() {
        val shopName get() = cardHistory.shopName

        val tradeDate get() = cardHistory.tradeDate
    }

    object HeaderRow : CardHistoryRow()
}
