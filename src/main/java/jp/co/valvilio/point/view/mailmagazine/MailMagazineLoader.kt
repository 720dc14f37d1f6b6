/*
 * Drives the mail magazine subscription. Each token from the TokenManager becomes a request, and
 * each response goes to a SubscriptionErrorHandler that uses the same TokenManager for its retry.
 */
package jp.co.valvilio.point.view.mailmagazine

import android.content.Context
import jp.co.valvilio.point.data.repository.TokenDataRepositoryImpl
import jp.co.valvilio.point.security.TokenCipher
import jp.co.valvilio.point.util.TokenManager
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.transformLatest

class MailMagazineLoader(
    private val context: Context,
    private val viewModel: MailMagazineViewModel,
) {
    suspend fun load() {
        val tokenManager = TokenManager(context, TokenCipher(context), TokenDataRepositoryImpl())
        // Both Latest operators cancel the request and the handling for an older token once a new
        // token is emitted.
        tokenManager.tokenFlow()
            .transformLatest(MailMagazineRequestTransform(viewModel)::transform)
            .collectLatest(SubscriptionErrorHandler(context, tokenManager, viewModel)::handle)
    }
}
