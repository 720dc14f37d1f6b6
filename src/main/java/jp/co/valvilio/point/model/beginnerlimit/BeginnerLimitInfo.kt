/*
 * Pairs a last-update timestamp string with a data payload typed Any, which Gson leaves untyped.
 */
package jp.co.valvilio.point.model.beginnerlimit

import com.google.gson.annotations.SerializedName

data class BeginnerLimitInfo constructor(
    @SerializedName("last_updated_time")
    var lastUpdatedTime : String? = null ,
    @SerializedName("data")
    var data : Any?=null
)
