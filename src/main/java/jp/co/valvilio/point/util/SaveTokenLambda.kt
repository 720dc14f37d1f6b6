package jp.co.valvilio.point.util

import jp.co.valvilio.point.data.repository.database.AppDatabase
import jp.co.valvilio.point.model.auth.TokenData
import jp.co.valvilio.pointpartner.partnersdk.init.RPCInitActivity
import kotlinx.coroutines.flow.collectLatest

/**
 * Persists the access token to the local database via
 * [TokenDataRepositoryImpl.saveAccessToken] and hands each emitted result to
 * [LoginCompleteLambda] to complete the login.
 *
 * @param tokenManager The [TokenManager] that owns the repository and encryption instances.
 * @param token The [TokenData] representing the fresh access token saved to Room.
 * @param database The [AppDatabase] instance utilized during persistence.
 * @param activity The [RPCInitActivity] instance initiating the flow.
 */
class SaveTokenLambda(
    val tokenManager: TokenManager,
    val token: TokenData,
    val database: AppDatabase,
    val activity: RPCInitActivity
) {
    /**
     * The token is saved exactly as given, with no blank check and no id override.
     */
    suspend operator fun invoke() {
        tokenManager.tokenDataRepository
            .saveAccessToken(token, database, tokenManager.tokenCipher)
            .collectLatest {
                // collectLatest cancels a running LoginCompleteLambda if another result arrives.
                // Only the last result's handler is sure to finish.
                LoginCompleteLambda(token, tokenManager, activity).invoke(it)
            }
    }
}
