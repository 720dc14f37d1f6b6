/*
 * Gets token responses from a remote service and stores and reads them through the database's
 * token DAO. Each network call is a cold flow that runs on the IO dispatcher and turns any
 * exception into one null emission. Each database write emits one Boolean and turns exceptions
 * into false.
 */
package jp.co.valvilio.point.data.repository

import jp.co.valvilio.point.data.repository.database.AppDatabase
import jp.co.valvilio.point.data.repository.remote.RetrofitRequestFactory
import jp.co.valvilio.point.data.repository.remote.TokenService
import jp.co.valvilio.point.model.auth.TokenData
import jp.co.valvilio.point.model.auth.TokenRequest
import jp.co.valvilio.point.security.TokenCipher
import jp.co.valvilio.point.util.EncodedConstants
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class TokenDataRepositoryImpl : TokenDataRepository{

    /**
     * Built on first use from the shared login Retrofit instance. If it is null, each network
     * method emits null without making a request.
     */
    private val apiRequest: TokenService? by lazy {
        RetrofitRequestFactory.retrofitLoginInstance.create(TokenService::class.java)
    }

    private val ioDispatcher: CoroutineDispatcher
        get() = Dispatchers.IO

    /**
     * Has no flowOn, so the DAO call runs in the collector's context. A null db or a thrown
     * exception emits false.
     */
    override fun deleteToken(db: AppDatabase?): Flow<Boolean> {
        return flow {
            if (db == null) {
                emit(false)
            } else {
                db.tokenServiceDao().deleteToken()
                emit(true)
            }
        }.catch { emit(false) }
    }

    /**
     * Returns the access token exactly as stored, which saveAccessToken writes encrypted; nothing
     * is decrypted here.
     */
    override fun getAccessTokenFromDb(db: AppDatabase?): String? {
        return db?.tokenServiceDao()?.getToken()?.accessToken
    }

    override fun getIdTokenData(tokenRequest: TokenRequest): Flow<TokenData?> {
        return flow {
            // The flowOn below moves this request and its catch onto Dispatchers.IO.
            emit(apiRequest?.getIdToken(
                EncodedConstants.getEncodedConstant(),
                tokenRequest.client_id,
                tokenRequest.code,
                tokenRequest.code_verifier,
                tokenRequest.grant_type,
                tokenRequest.redirect_uri
            ))
        }.catch { emit(null) }
            .flowOn(ioDispatcher)
    }

    override fun getRefreshTokenData(tokenRequest: TokenRequest): Flow<TokenData?> {
        return flow {
            // Sends the refresh token but no code, verifier or redirect URI.
            emit(apiRequest?.refreshToken(
                EncodedConstants.getEncodedConstant(),
                tokenRequest.client_id,
                tokenRequest.refresh_token,
                tokenRequest.grant_type
            ))
        }.catch { emit(null) }
            .flowOn(ioDispatcher)
    }

    override suspend fun getRefreshTokenFromDb(db: AppDatabase?): String? {
        return db?.tokenServiceDao()?.getToken()?.refreshToken
    }

    override fun getTokenData(tokenRequest: TokenRequest): Flow<TokenData?> {
        return flow {
            emit(apiRequest?.getToken(
                EncodedConstants.getEncodedConstant(),
                tokenRequest.client_id,
                tokenRequest.code,
                tokenRequest.code_verifier,
                tokenRequest.grant_type,
                tokenRequest.redirect_uri
            ))
        }.catch { emit(null) }
            .flowOn(ioDispatcher)
    }

    override fun saveAccessToken(
        tokenData: TokenData,
        db: AppDatabase?,
        tokenCipher: TokenCipher
    ): Flow<Boolean> {
        return flow {
            if (db == null) {
                emit(false)
            } else {
                val tokenServiceDao = db.tokenServiceDao()
                // Tokens are stored encrypted
                with(tokenData) {
                    // Overwrites the caller's tokenData, so after collection that object holds
                    // ciphertext instead of the plain tokens.
                    accessToken = tokenCipher.encrypt(accessToken.toString())
                    refreshToken = tokenCipher.encrypt(refreshToken.toString())
                }
                // An insert result of -1 counts as failure and emits false.
                emit(tokenServiceDao.insertTokenData(tokenData) != -1L)
            }
        }.catch { emit(false) }
    }
}
