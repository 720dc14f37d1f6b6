/*
 * Holds a level-1 beginner-limit message with primary and secondary titles and bodies and a
 * details link, mapped by Gson from snake_case keys.
 */
package jp.co.valvilio.point.model.beginnerlimit

import com.google.gson.annotations.SerializedName

/**
 * beginnerLimitLevel keeps "level_1" when the JSON has no beginner_limit_level key.
 */
data class Level1 constructor(
    @SerializedName("msg")
    var msg: String?=null,
    @SerializedName("primary_title")
    var primaryTitle: String?=null,
    @SerializedName("primary_body")
    var primaryBody: String?=null,
    @SerializedName("secondary_title")
    var secondaryTitle: String?=null,
    @SerializedName("secondary_body")
    var secondaryBody: String?=null,
    @SerializedName("details_url")
    var detailsUrl: String?=null,
    @SerializedName("beginner_limit_level")
    val beginnerLimitLevel : String = "level_1"
)
