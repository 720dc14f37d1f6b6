/*
 * Describes a coupon; expired_at stays a raw string, not a parsed date.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class RestartCoupon(
        val id: Int = 0,
        val code: String = "",
        val expired_at: String = "",
        val discount: Int = 0
)
