/*
 * Gson-mapped carrier name and mccmnc string, sent nested inside the compatibility request.
 */
package jp.co.valvilio.point.model.compatibility

import com.google.gson.annotations.SerializedName

data class DeviceCarrierInfo(
        @SerializedName("name") val name: String,
        @SerializedName("mccmnc") val mccmnc: String)
