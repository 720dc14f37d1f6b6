package jp.co.valvilio.point.util

import jp.co.valvilio.point.data.repository.database.AppDatabase
import jp.co.valvilio.point.model.auth.TokenData
import jp.co.valvilio.point.model.auth.TokenRequest
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat

/**
 * Emit block of the access token refresh flow:
 * 1. Obtains a singleton [AppDatabase] instance.
 * 2. Builds a [TokenRequest] with [OAuthConfig.clientId] as client id and the refresh token.
 * 3. Calls [TokenDataRepositoryImpl.getRefreshTokenData] to exchange it for an access token.
 * 4. Saves the returned [TokenData] and emits a [Boolean] through [TokenValidityCollector].
 *
 * @param tokenManager The [TokenManager] that owns the cipher, context and repository.
 * @param refreshToken The refresh token to exchange.
 */
class BarcodeNumberFlowProducer(
    private val tokenManager: TokenManager,
    private val refreshToken: String?
) : suspend (FlowCollector<Boolean>) -> Unit {
    /**
     * Lets callers pass the producer as the block of a flow builder: `flow(producer)`.
     */
    override suspend fun invoke(collector: FlowCollector<Boolean>) = produce(collector)

    /**
     * collector is the FlowCollector of the flow builder that runs this producer, so everything
     * must be emitted from this coroutine. flatMapConcat saves tokens one at a time, in order.
     */
    suspend fun produce(collector: FlowCollector<Boolean>) {
        // The same database instance is later read by the validity check.
        val db = AppDatabase.getInstance(tokenManager.appContext)
        // Build the token request payload with client id + refresh token.
        val request = TokenRequest().apply {
            client_id = OAuthConfig.clientId
            // Standard OAuth 2.0 refresh grant.
            grant_type = "refresh_token"
            // A null refreshToken becomes the text "null" here, so the request is still sent.
            this.refresh_token = refreshToken.toString()
        }
        // Chain: fetch token → handle errors → save → validate & emit Boolean.
        tokenManager.tokenDataRepository.getRefreshTokenData(request)
            .catch(EmptyFlowFallbackLambda())
            .flatMapConcat { token: TokenData? ->
                TokenSaveLambda(tokenManager).invoke(token)
            }
            .collect(
                TokenValidityCollector(tokenManager, db, collector)
            )
    }
}
