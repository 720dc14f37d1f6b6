/*
 * Maps the JSON strings "0", "1" and "2" to the three update states.
 */
package jp.co.sydato.crm.adk.data.service

import com.google.gson.annotations.SerializedName

import jp.co.sydato.crm.adk.util.Json

/**
 * App update status
 */
@Json
enum class UpdateStatus {
    @SerializedName("0") NO_UPDATE,
    @SerializedName("1") NORMAL_UPDATE,
    @SerializedName("2") FORCE_UPDATE
}
