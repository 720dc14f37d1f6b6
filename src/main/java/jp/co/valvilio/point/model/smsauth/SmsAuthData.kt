package jp.co.valvilio.point.model.smsauth

import com.google.gson.annotations.SerializedName

/**
 * Result of the SMS auth calls. The JSON names are those of SmsAuthDto, which receives this
 * model through its JSON form; httpErrorCode is set locally when a call fails.
 */
data class SmsAuthData(
    @SerializedName("result_status")
    var resultStatus: String? = null,
    @SerializedName("result_detail")
    var resultDetail: List<String?>? = null,
    @SerializedName("auth_status")
    var authStatus: String? = null,
    @SerializedName("lock_countdown")
    var lockCountdown: Int? = null,
    @SerializedName("lock_type")
    var lockType: String? = null,
    @SerializedName("http_error_code")
    var httpErrorCode: Int? = null
)
