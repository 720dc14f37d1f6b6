/*
 * Wraps the list of Order values returned as one response object.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class OrdersResponse (
    val orders: List<Order>
)
