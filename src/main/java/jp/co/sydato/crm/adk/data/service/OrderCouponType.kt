/*
 * Four coupon types: store use, mobile order, all, and unknown.
 */
package jp.co.sydato.crm.adk.data.service

enum class OrderCouponType {
    StoreUse, MobileOrder, All, Unknown
}
