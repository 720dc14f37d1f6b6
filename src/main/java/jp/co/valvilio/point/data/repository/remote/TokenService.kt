/*
 * Retrofit builds these calls: each posts a form-encoded body and converts the response body into
 * TokenData. The leading slash makes the path replace any path in the base URL, keeping only its
 * host. Because they are suspend functions returning a body, a non-2xx response throws
 * HttpException instead of returning.
 */
package jp.co.valvilio.point.data.repository.remote

import jp.co.valvilio.point.model.auth.TokenData
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The token endpoint of the login host. All three calls post to the one token path that
 * OAuthConfig names; grant_type tells them apart.
 */
interface TokenService {

    /**
     * Exchanges an authorization code and its PKCE code_verifier for tokens. The Authorization
     * header is sent exactly as passed.
     */
    @FormUrlEncoded
    @POST("/sso/token")
    suspend fun getToken(
        @Header("Authorization") authorization: String,
        @Field("client_id") clientId: String,
        @Field("code") code: String,
        @Field("code_verifier") codeVerifier: String,
        @Field("grant_type") grantType: String,
        @Field("redirect_uri") redirectUri: String
    ): TokenData

    /**
     * The same fields and path as getToken, so what comes back depends only on the values passed.
     */
    @FormUrlEncoded
    @POST("/sso/token")
    suspend fun getIdToken(
        @Header("Authorization") authorization: String,
        @Field("client_id") clientId: String,
        @Field("code") code: String,
        @Field("code_verifier") codeVerifier: String,
        @Field("grant_type") grantType: String,
        @Field("redirect_uri") redirectUri: String
    ): TokenData

    /**
     * Sends a refresh token in place of the code and verifier.
     */
    @FormUrlEncoded
    @POST("/sso/token")
    suspend fun refreshToken(
        @Header("Authorization") authorization: String,
        @Field("client_id") clientId: String,
        @Field("refresh_token") refreshToken: String,
        @Field("grant_type") grantType: String
    ): TokenData
}
