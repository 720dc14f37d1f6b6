/*
 * Two order totals, one of which includes tax, read from snake_case JSON.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class OrderBill(
    val total: Int,
    val total_with_tax: Int
)
