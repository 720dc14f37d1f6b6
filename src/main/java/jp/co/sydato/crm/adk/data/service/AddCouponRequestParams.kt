/*
 * Request body naming a store and coupon customer ids; orderMenuId may be null.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class AddCouponRequestParams(
    val appStoreId: Int,
    val couponsCustomerIds: List<Int>,
    val orderMenuId: Int?
)
