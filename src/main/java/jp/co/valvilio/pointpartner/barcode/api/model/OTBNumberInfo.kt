/*
 * Holds the fields of a barcode-number response that Gson maps from JSON keys, such as the barcode
 * number, its issue time and when to renew it.
 */
package jp.co.valvilio.pointpartner.barcode.api.model

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin gives the class a no-argument constructor, so any
 * field Gson leaves unset stays null.
 */
data class OTBNumberInfo(
    @SerializedName("result_status") val resultStatus: String? = null,
    @SerializedName("result_detail") val resultDetail: List<String>? = null,
    @SerializedName("barcode_no") val barcodeNumber: String? = null,
    @SerializedName("issue_at") val issueAt: String? = null,
    @SerializedName("should_renew_after") val renewAfter: String? = null,
    @SerializedName("is_point_usable") val pointsUsable: Int? = null,
    @SerializedName("beginner_limit_level") val beginnerLimitLevel: String? = null
)
