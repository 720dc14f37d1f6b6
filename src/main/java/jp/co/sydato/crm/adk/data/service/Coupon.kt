/*
 * Describes one coupon as Gson reads it, with some fields passed through custom type adapters. It
 * also maps its couponType string to an OrderCouponType.
 */
package jp.co.sydato.crm.adk.data.service

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

import jp.co.sydato.crm.adk.data.service.converter.DateTypeAdapter
import jp.co.sydato.crm.adk.data.service.converter.ImageUrlTypeAdapter
import jp.co.sydato.crm.adk.data.service.converter.IntToStrTypeAdapter
import jp.co.sydato.crm.adk.util.Json

/**
 * id and couponsCustomerId are kept as String but read through IntToStrTypeAdapter. barcodeUrl and
 * imageUrl go through ImageUrlTypeAdapter, and expiredAt through DateTypeAdapter. no is read from
 * the code key.
 */
@Json
data class Coupon(
        @JsonAdapter(IntToStrTypeAdapter::class)
        val id: String,
        @SerializedName("code")
        val no: String,
        @JsonAdapter(IntToStrTypeAdapter::class)
        val couponsCustomerId: String,
        @JsonAdapter(ImageUrlTypeAdapter::class)
        val barcodeUrl: String,
        @JsonAdapter(ImageUrlTypeAdapter::class)
        val imageUrl: String,
        val name: String,
        val desc: String,
        val condition: Int,
        @JsonAdapter(DateTypeAdapter::class)
        val expiredAt: Date,
        val menuItem: CouponMenuItem,
        val discount: Int,
        @SerializedName("has_uniq_code")
        val hasUniqCode: Boolean,
        val couponType: String,
        val isOneMoreCoupon: Boolean
) : Serializable {
    /**
     * Each read of this property builds a new lambda, and calling it matches couponType exactly
     * against fixed strings. For example, "mo_eat_in" gives MobileOrder, "eat_in" gives StoreUse
     * and "every" gives All. Any other string, including a different letter case, gives Unknown.
     */
    val checkCouponType: () -> OrderCouponType
        get() = {
            when (couponType) {
                "take_out_both" -> OrderCouponType.All
                "eat_in" -> OrderCouponType.StoreUse
                "take_out" -> OrderCouponType.StoreUse
                "both" -> OrderCouponType.StoreUse
                "every" -> OrderCouponType.All
                "mo_take_out" -> OrderCouponType.MobileOrder
                "mo_both" -> OrderCouponType.MobileOrder
                "eat_in_both" -> OrderCouponType.All
                "mo_eat_in" -> OrderCouponType.MobileOrder
                else -> OrderCouponType.Unknown
            }
        }
}
