package jp.co.valvilio.point.util

import jp.co.valvilio.point.data.repository.database.AppDatabase
import kotlinx.coroutines.flow.FlowCollector

/**
 * Checks that a decryptable access token is stored after the refresh token
 * exchange and emits a Boolean: true if a valid token exists, or false otherwise.
 *
 * @param manager The TokenManager logic bound to decrypt and store tokens.
 * @param database The Room instance holding access tokens.
 * @param collector The FlowCollector receiving final Boolean login state.
 */
class TokenValidityCollector(
    val manager: TokenManager,
    val database: AppDatabase,
    val collector: FlowCollector<Boolean>
) : FlowCollector<Boolean> {
    /**
     * @param saved Whether the refreshed token was saved.
     */
    suspend fun checkAccessTokenValid(saved: Boolean) {
        // A failed save reports false without reading the database.
        if (!saved) {
            collector.emit(false)
            return
        }

        val encrypted = manager.tokenDataRepository.getAccessTokenFromDb(database)
        // Only a stored token that decrypts to non-null counts; a missing row or null decryption
        // both report false.
        if (encrypted?.let { manager.tokenCipher.decrypt(it) } == null) {
            collector.emit(false)
            return
        }
        // events is set to false before true goes out.
        manager.events.emit(false)
        collector.emit(true)
    }

    /**
     * Each upstream value produces exactly one downstream emission.
     */
    override suspend fun emit(value: Boolean) {
        checkAccessTokenValid(value)
    }

}
