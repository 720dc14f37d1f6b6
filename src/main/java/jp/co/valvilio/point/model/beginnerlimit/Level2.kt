/*
 * Holds a level-2 beginner-limit message: unlike Level1 it has no primary texts, only the
 * secondary title and body plus a details link.
 */
package jp.co.valvilio.point.model.beginnerlimit

import com.google.gson.annotations.SerializedName

/**
 * beginnerLimitLevel defaults to "level_2" when the key is missing.
 */
data class Level2 constructor(
    @SerializedName("msg")
    var msg : String? = null ,
    @SerializedName("secondary_title")
    var secondaryTitle : String? = null ,
    @SerializedName("secondary_body")
    var secondaryBody : String? = null ,
    @SerializedName("details_url")
    var detailsUrl : String? = null ,

    @SerializedName("beginner_limit_level")
    val beginnerLimitLevel : String = "level_2"
)
