/*
 * Describes one ad banner's image, link and time window as nullable strings that are not parsed.
 */
package jp.co.valvilio.point.model.listcontent

import com.google.gson.annotations.SerializedName

data class AdBannerEntry(
        @SerializedName("image") var image: String?,
        @SerializedName("start_datetime") var startTime: String?,
        @SerializedName("end_datetime") var endTime: String?,
        @SerializedName("link") var link: String?,
)
