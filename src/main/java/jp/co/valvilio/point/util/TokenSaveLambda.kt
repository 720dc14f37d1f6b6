package jp.co.valvilio.point.util

import jp.co.valvilio.point.data.repository.database.AppDatabase
import jp.co.valvilio.point.model.auth.TokenData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * Receives the [TokenData] returned by the refresh token endpoint, persists it
 * into Room and returns a Boolean [Flow]; emits `false` when no access token
 * was received.
 */
class TokenSaveLambda(
    private val tokenManager: TokenManager
) {

    suspend operator fun invoke(token: TokenData?): Flow<Boolean> {
        // A null token, or a null or blank access token, returns false without touching the
        // database, so the `!!` below cannot throw.
        if (token?.accessToken.isNullOrBlank()) return flowOf(false)

        val db = AppDatabase.getInstance(tokenManager.appContext)
        // Stored with id 1 whatever id the received token carried; only the four token fields are
        // copied.
        return tokenManager.tokenDataRepository
            .saveAccessToken(
                tokenData = TokenData(
                    id = 1,
                    accessToken = token!!.accessToken,
                    refreshToken = token.refreshToken,
                    tokenType = token.tokenType,
                    idToken = token.idToken
                ),
                db = db,
                tokenCipher = tokenManager.tokenCipher
            ).map { saved ->
                if (saved) {
                    // events replays one value and drops the oldest, so this emit never suspends
                    // the save.
                    tokenManager.events.emit(false)
                    true
                } else {
                    false
                }
            }
    }
}
