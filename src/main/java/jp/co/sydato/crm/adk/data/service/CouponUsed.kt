/*
 * Holds the result of redeeming a coupon, as returned by CouponService.useCoupon and parsed from
 * JSON by Gson.
 */
package jp.co.sydato.crm.adk.data.service

import com.google.gson.annotations.JsonAdapter

import java.util.Date

import jp.co.sydato.crm.adk.data.service.converter.DateTypeAdapter
import jp.co.sydato.crm.adk.data.service.converter.ImageUrlTypeAdapter
import jp.co.sydato.crm.adk.util.Json

/**
 * Image and barcode URLs are read through ImageUrlTypeAdapter and both dates through
 * DateTypeAdapter; usedAt may be null, expiredAt may not.
 */
@Json
data class CouponUsed(
        val id: String,
        val no: String,

        val couponsCustomerId: Int,

        @JsonAdapter(ImageUrlTypeAdapter::class)
        val barcodeUrl: String,

        @JsonAdapter(ImageUrlTypeAdapter::class)
        val imageUrl: String,

        val name: String,

        val priceFrom: String,

        val priceTo: String,

        val desc: String,

        val condition: Int,

        @JsonAdapter(DateTypeAdapter::class)
        val expiredAt: Date,

        @JsonAdapter(DateTypeAdapter::class)
        val usedAt: Date?
)
