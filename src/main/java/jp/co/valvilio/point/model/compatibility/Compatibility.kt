/*
 * Gson-mapped pair of a numeric compatible code and its message text.
 */
package jp.co.valvilio.point.model.compatibility

import com.google.gson.annotations.SerializedName

data class Compatibility(
    @SerializedName("compatible") val compatible: Int,
    @SerializedName("message") val message: String
)
