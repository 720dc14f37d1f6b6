/*
 * Request and reply shapes for starting an order; StartOrderData keeps the snake_case key, and
 * restarts reuse the cart result type.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class StartOrderParam(val pickupType: String, val orderChannel: String, val appStoreId: Int)

/** The order a start opened; field names keep the payload's keys. */
@Json
data class StartOrderData(val order_id: Int)

/** The cart of a restarted order, as the orders endpoints answer it. */
typealias RestartOrderData = CartResult
