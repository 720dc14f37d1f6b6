/*
 * A cold flow: every collect reads the database again, so each collector sees the token stored at
 * that moment. A read that throws and a decrypt that fails both end in a single null.
 */
package jp.co.valvilio.point.util

import jp.co.valvilio.point.data.repository.database.AppDatabase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the stored access token, decrypted, once per collection; null when no token is stored or
 * it cannot be read.
 */
class AccessTokenFlowLambda(private val tokenManager: TokenManager) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        val encrypted = try {
            tokenManager.tokenDataRepository.getAccessTokenFromDb(
                AppDatabase.getInstance(tokenManager.appContext)
            )
        } catch (e: Exception) {
            null
        }
        // Emits exactly once per collect, then completes.
        collector.emit(encrypted?.let { tokenManager.tokenCipher.decrypt(it) })
    }
}
