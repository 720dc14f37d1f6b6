/*
 * Wraps one stores reply: a result string, search conditions and the stores.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class StoreResponse(
    val result: String,
    val searchConditions: List<SearchCondition>,
    val stores: List<Store>
)
