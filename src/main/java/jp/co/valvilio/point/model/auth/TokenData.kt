/*
 * Holds a token response: Gson maps each snake_case JSON key onto a nullable property, so keys
 * missing from the JSON leave that property null.
 */
package jp.co.valvilio.point.model.auth

import com.google.gson.annotations.SerializedName

data class TokenData(
    val id: Int,

    @SerializedName(value = "access_token")
    var accessToken: String? = null,

    @SerializedName(value = "refresh_token")
    var refreshToken: String? = null,

    @SerializedName(value = "token_type")
    var tokenType: String? = null,

    @SerializedName(value = "expires_in")
    var expiresIn: Int? = null,

    @SerializedName(value = "scope")
    var scope: String? = null,

    @SerializedName(value = "id_token")
    var idToken: String? = null,

    @SerializedName(value = "timestamp")
    var timestamp: Long? = null
)
