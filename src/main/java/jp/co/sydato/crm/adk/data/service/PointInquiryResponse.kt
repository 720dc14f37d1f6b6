/*
 * Carries a point inquiry result as mutable fields with defaults; the JSON key is_useable is
 * mapped onto isUsable, and availablePoints may be null.
 */
package jp.co.sydato.crm.adk.data.service

import com.google.gson.annotations.SerializedName
import jp.co.sydato.crm.adk.util.Json

@Json
data class PointInquiryResponse(
    var isResult: Boolean = false,
    var resultCode: String = "",
    var availablePoints: Int? = null,
    var termPoints: Int = 0,
    var isInvestable: Boolean = false,
    @SerializedName("is_useable")
    var isUsable: Boolean = false,

    var message: String? = null
)
