/*
 * Collects token request parameters under snake_case property names used as they stand, with any
 * unset one left as an empty string.
 */
package jp.co.valvilio.point.model.auth

data class TokenRequest(
    var client_id: String = "",
    var code: String = "",
    var code_verifier: String = "",
    var grant_type: String = "",
    var redirect_uri: String = "",
    var refresh_token: String = ""
)
