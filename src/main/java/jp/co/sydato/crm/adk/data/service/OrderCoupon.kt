/*
 * Links a coupon and its customer coupon id to an order.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class OrderCoupon(
    val orderCouponId: Int,
    val couponId: Int,
    val couponName: String,
    val couponsCustomerId: String
)
