/*
 * Gson maps this barcode-number reply from snake_case keys; all fields are nullable, so any absent
 * key stays null.
 */
package jp.co.valvilio.point.model.barcode

import com.google.gson.annotations.SerializedName

/**
 * httpErrorCode lacks SerializedName, so Gson fills it only from a key spelled exactly
 * httpErrorCode.
 */
data class BarcodeNumberInfoResponse(
    @SerializedName("result_status")
    var resultStatus : String? = null,
    @SerializedName("result_detail")
    var resultDetail : List<String>? = null,
    @SerializedName("barcode_no")
    val barcodeNumber : String? = null,
    @SerializedName("issue_at")
    val issueAt : String? = null,
    @SerializedName("should_renew_after")
    val renewAfter : String? = null,
    @SerializedName("is_point_usable")
    val pointsUsable : Int? = null,
    @SerializedName("beginner_limit_level")
    val beginnerLimitLevel : String? = null,
    var httpErrorCode : Int? = null
)
