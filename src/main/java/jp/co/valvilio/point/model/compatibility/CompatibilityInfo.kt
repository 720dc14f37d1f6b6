/*
 * Mutable Gson-mapped record keyed by id, where each field left unset defaults to an empty string
 * or to -1 compatibility.
 */
package jp.co.valvilio.point.model.compatibility

import com.google.gson.annotations.SerializedName

data class CompatibilityInfo(
    val id: Int,
    @SerializedName("api")
    var apiStatus: String = "",
    @SerializedName("compatibility")
    var compatibility: Int = -1,
    @SerializedName("message")
    var message: String = ""
)
