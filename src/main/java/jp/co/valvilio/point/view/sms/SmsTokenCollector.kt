package jp.co.valvilio.point.view.sms

import jp.co.valvilio.point.util.BarcodeNumberFlowProducer
import jp.co.valvilio.point.util.TokenManager
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow

/**
 * Fetches the token, then collects the latest values of the flow built from it.
 */
internal class SmsTokenCollector(
        private val tokenManager: TokenManager,
        private val block: suspend () -> Unit
) {

    suspend fun collect() {
        // The token is fetched once before the flow is built, so every value the flow emits is
        // produced from this same token.
        val token = tokenManager.fetchToken()
        flow(BarcodeNumberFlowProducer(tokenManager, token))
                .collectLatest(ConditionalFlowCollector(block))
    }
}
