/*
 * Declares token access in two styles: Flow-returning calls driven by a TokenRequest, and direct
 * reads and writes against an AppDatabase passed in with each call, which may be null. The
 * interface holds no database of its own.
 */
package jp.co.valvilio.point.data.repository

import jp.co.valvilio.point.data.repository.database.AppDatabase
import jp.co.valvilio.point.model.auth.TokenData
import jp.co.valvilio.point.model.auth.TokenRequest
import jp.co.valvilio.point.security.TokenCipher
import kotlinx.coroutines.flow.Flow

/**
 * A repository for tokens
 */
interface TokenDataRepository {

    fun getRefreshTokenData(tokenRequest: TokenRequest): Flow<TokenData?>

    fun getTokenData(tokenRequest: TokenRequest): Flow<TokenData?>

    fun getIdTokenData(tokenRequest: TokenRequest): Flow<TokenData?>

    fun saveAccessToken(
        tokenData: TokenData,
        db: AppDatabase?,
        tokenCipher: TokenCipher
    ): Flow<Boolean>

    fun deleteToken(db: AppDatabase?): Flow<Boolean>

    /**
     * Of the two direct reads, only this one suspends; getAccessTokenFromDb is a plain function
     * and runs on whatever thread calls it.
     */
    suspend fun getRefreshTokenFromDb(db: AppDatabase?): String?

    fun getAccessTokenFromDb(db: AppDatabase?): String?
}
