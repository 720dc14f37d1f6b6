/*
 * Holds a barcode-number response: Gson maps snake_case JSON keys onto nullable properties, so
 * absent keys leave them null.
 */
package jp.co.valvilio.point.model.barcode

import com.google.gson.annotations.SerializedName

data class BarcodeNumberInfo(
    val id: Int,

    @SerializedName(value = "result_status")
    var resultStatus: String? = null,

    @SerializedName(value = "barcode_no")
    var barcodeNumber: String? = null,

    @SerializedName(value = "issue_at")
    val issueAt: String? = null,

    @SerializedName(value = "should_renew_after")
    val renewAfter: String? = null,

    @SerializedName(value = "is_point_usable")
    val pointsUsable: Int? = null,

    @SerializedName(value = "beginner_limit_level")
    val beginnerLimitLevel: String? = null,

    var fromCacheData: Boolean = false,
)
