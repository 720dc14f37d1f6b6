/*
 * Holds device identity strings, each read from a JSON key with the same name as its property.
 */
package jp.co.valvilio.point.model.compatibility

import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields by reflection, so a missing key can leave a non-null field null.
 */
data class DeviceModelInfo(
        @SerializedName("brand") val brand: String,
        @SerializedName("manufacturer") val manufacturer: String,
        @SerializedName("device") val device: String,
        @SerializedName("display") val display: String,
        @SerializedName("model") val model: String,
        @SerializedName("product") val product: String
)
