/*
 * Holds a maintenance notice's text, link and time window as nullable strings that are not parsed.
 */
package jp.co.valvilio.point.model.listcontent

import com.google.gson.annotations.SerializedName

data class MaintenanceEntry(
        @SerializedName("text") var text: String?,
        @SerializedName("start_datetime") var startTime: String?,
        @SerializedName("end_datetime") var endTime: String?,
        @SerializedName("link") var link: String?,
)
