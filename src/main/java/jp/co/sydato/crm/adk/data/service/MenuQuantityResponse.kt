/*
 * Pairs a Boolean result flag with an orderId and an Order.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class MenuQuantityResponse(
    val result: Boolean,
    val orderId: Int,
    val order: Order
)
