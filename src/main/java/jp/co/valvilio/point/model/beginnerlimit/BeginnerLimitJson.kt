/*
 * Wraps a raw JSON string with an integer id that defaults to 1.
 */
package jp.co.valvilio.point.model.beginnerlimit

data class BeginnerLimitJson(
    var json: String? = null,
    val id : Int = 1
)
