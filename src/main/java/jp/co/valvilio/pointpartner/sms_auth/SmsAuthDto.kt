/*
 * Holds the Gson-mapped result of an SMS authentication call. Each property reads the snake_case
 * JSON key in its @SerializedName, and every field is nullable with a null default, so keys
 * missing from the response stay null.
 */
package jp.co.valvilio.pointpartner.sms_auth

import com.google.gson.annotations.SerializedName

data class SmsAuthDto(
    @SerializedName("result_status")
    var resultStatus: String? = null,
    @SerializedName("result_detail")
    var resultDetails: List<String>? = null,
    @SerializedName("auth_status")
    var authStatus: String? = null,
    @SerializedName("lock_countdown")
    var lockCountdown: Int? = null,
    @SerializedName("lock_type")
    var lockType: String? = null,
    @SerializedName("http_error_code")
    var httpErrorCode: Int? = null
)
