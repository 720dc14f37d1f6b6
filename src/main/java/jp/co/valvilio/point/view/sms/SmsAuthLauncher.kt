/*
 * Acts as a suspend function object that viewModelScope.launch can run: each call builds a fresh
 * TokenCipher and TokenManager from the stored context and hands that manager, with the stored
 * block, to SmsTokenCollector.
 */
package jp.co.valvilio.point.view.sms

import android.content.Context
import jp.co.valvilio.point.data.repository.TokenDataRepositoryImpl
import jp.co.valvilio.point.security.TokenCipher
import jp.co.valvilio.point.util.TokenManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Builds the token manager and runs the token collection on the IO dispatcher.
 */
internal class SmsAuthLauncher(
        private val context: Context,
        private val viewModel: SmsAuthViewModel,
        private val block: suspend () -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val tokenCipher = TokenCipher(context)
        val tokenManager = TokenManager(context, tokenCipher, TokenDataRepositoryImpl())

        // withContext keeps invoke suspended until the whole collection ends.
        withContext(Dispatchers.IO) {
            SmsTokenCollector(tokenManager, block).collect()
        }
    }
}
