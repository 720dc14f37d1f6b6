/*
 * Carries an order confirmation's result, its order number and an optional error code.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class ConfirmOrderResponse(
        val result: Boolean,
        val orderNumber: Int,
        val rakutenErrorCode: String?
)
