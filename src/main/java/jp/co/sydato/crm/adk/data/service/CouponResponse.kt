/*
 * Holds a list of coupons under its single field, items.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class CouponResponse(
        val items: List<Coupon>
)
