/*
 * Wraps the history entries in one non-null list field named histories.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class TullysCardHistoryResponse(
    val histories: List<TullysCardHistory>
)
