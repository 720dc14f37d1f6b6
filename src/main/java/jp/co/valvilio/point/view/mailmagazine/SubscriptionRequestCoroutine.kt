/*
 * Performs the retried subscription. It fetches a token, runs BarcodeNumberFlowProducer as the
 * body of a flow and passes each Boolean it emits to SubscriptionStateHandler.
 */
package jp.co.valvilio.point.view.mailmagazine

import android.content.Context
import jp.co.valvilio.point.util.BarcodeNumberFlowProducer
import jp.co.valvilio.point.util.TokenManager
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow

class SubscriptionRequestCoroutine(
    private val context: Context,
    private val tokenManager: TokenManager,
    private val viewModel: MailMagazineViewModel,
) {
    suspend fun request() {
        val token = tokenManager.fetchToken()
        // collectLatest cancels an unfinished state update when the producer emits again, so only
        // the newest value is applied.
        flow(BarcodeNumberFlowProducer(tokenManager, token))
            .collectLatest(SubscriptionStateHandler(context, viewModel)::handle)
    }
}
