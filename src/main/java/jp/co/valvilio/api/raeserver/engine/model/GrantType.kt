/*
 * Each constant carries its lowercase grant_type string, so the wire form comes from value, never
 * from the constant's name.
 */
package jp.co.valvilio.api.raeserver.engine.model

/**
 * Grant types of the engine token call; [value] is the `grant_type` sent on the wire (the values
 * listed in EngineClient.token).
 */
enum class GrantType(val value: String) {
    AUTHORIZATION_CODE("authorization_code"),
    REFRESH_TOKEN("refresh_token"),
    PASSWORD("password"),
    GLOBAL_ID("global_id"),
    CLIENT_CREDENTIALS("client_credentials")
}
