/*
 * Carries screen pixel size and density values as Gson-mapped strings; nothing here parses them as
 * numbers.
 */
package jp.co.valvilio.point.model.compatibility

import com.google.gson.annotations.SerializedName

data class DeviceDisplayInfo(
        @SerializedName("widthpx") val widthPx: String,
        @SerializedName("heightpx") val heightPx: String,
        @SerializedName("densityDpi") val densityDpi: String,
        @SerializedName("xdpi") val xdpi: String,
        @SerializedName("ydpi") val ydpi: String
)
