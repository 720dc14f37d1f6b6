/*
 * Identifies a finished order; Gson reads the snake_case names directly as JSON keys.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class FinishOrderData(
        val order_id: Int,
        val order_code: String,
        val order_type: String,
        val payment_type: String
)
