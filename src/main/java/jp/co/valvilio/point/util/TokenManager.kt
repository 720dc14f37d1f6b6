package jp.co.valvilio.point.util

import android.content.Context
import java.security.MessageDigest
import jp.co.valvilio.point.data.repository.TokenDataRepositoryImpl
import jp.co.valvilio.point.data.repository.database.AppDatabase
import jp.co.valvilio.point.model.auth.TokenData
import jp.co.valvilio.point.security.TokenCipher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * TokenManager:
 * Handles OAuth 2.0 token-related logic.
 * It manages:
 *   • Secure storage (Room + keystore cipher)
 *   • Refresh token retrieval
 *   • Access token refresh and persistence
 */
class TokenManager(
    val appContext: Context,
    val tokenCipher: TokenCipher,
    val tokenDataRepository: TokenDataRepositoryImpl
) {
    /** Coroutine scope for IO-bound token operations. */
    private val scope = CoroutineScope(Dispatchers.IO)

    /** Shared event flow replaying the latest value. */
    val events = MutableSharedFlow<Boolean>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /** In-memory token state. */
    private val _tokenState = MutableStateFlow<TokenData?>(null)

    /*** Loads and decrypts the currently stored refresh token from local database.* * @return The decrypted refresh token string, or null if unavailable.*/
    suspend fun loadRefreshToken(): String? {
        // Returns null when no refresh token is stored. A non-null value is returned exactly as
        // decrypt yields it.
        val db = AppDatabase.getInstance(appContext)
        // Retrieve encrypted refresh token
        val encrypted = tokenDataRepository.getRefreshTokenFromDb(db)
        // Decrypt using TokenCipher
        return encrypted?.let { tokenCipher.decrypt(it) }
    }

    /**
     * Observes the persisted access token as a [Flow] running on [Dispatchers.IO].
     */
    fun observeTokens() = flow { emitAll(AccessTokenFlowLambda(this@TokenManager)) }
        .flowOn(Dispatchers.IO)

    /**
     * Requests a new access token from the backend using a refresh token.
     * On success: Persists the new token and emits `true`.
     * Otherwise emits `false`.
     *
     * @param refreshToken The refresh token string to use for generating a new access token.
     * @return A [Flow] emitting Boolean values (`true` if token generation succeeded, `false` otherwise).
     */
    fun refreshAccessToken(refreshToken: String?): Flow<Boolean> = flow {
        // The builder's own collector is handed over, so results go straight to whoever collects.
        // The flow is cold: every collect sends a new refresh request. It emits true only when a
        // saved token decrypts.
        BarcodeNumberFlowProducer(this@TokenManager, refreshToken).produce(this)
    }

    /** Names the callers use for the stored access token flow. */
    fun tokenFlow() = observeTokens()
    fun accessTokenFlow() = observeTokens()
    fun barcodeNumberFlow() = observeTokens()

    /** Names the callers use for the stored refresh token. */
    suspend fun refreshToken() = loadRefreshToken()
    suspend fun fetchToken() = loadRefreshToken()
    suspend fun getBarcodeNumber() = loadRefreshToken()

    /** Names the callers use for the refresh of the access token. */
    fun saveRefreshToken(refreshToken: String?) = refreshAccessToken(refreshToken)
    fun isTokenValid(refreshToken: String?) = refreshAccessToken(refreshToken)
    fun updateToken(refreshToken: String?) = refreshAccessToken(refreshToken)

    /**
     * Kept static so callers such as LoginCompleteLambda can hash without a TokenManager.
     */
    companion object {
        /**
         * Generates a SHA-256 hash from an input string.
         *
         * @param input Raw string (e.g., JWT subject ID)
         * @return Lowercase hexadecimal SHA-256 hash string
         */
        fun sha256Hex(input: String): String {
            // toByteArray() encodes as UTF-8. The digest is always 32 bytes.
            val bytes = MessageDigest.getInstance("SHA-256").digest(input.toByteArray())
            // Each byte becomes two zero-padded, unsigned hex digits: 0x0a gives "0a" and -1 gives
            // "ff", for 64 characters in total.
            return bytes.joinToString("") { "%02x".format(it) }
        }
    }
}
