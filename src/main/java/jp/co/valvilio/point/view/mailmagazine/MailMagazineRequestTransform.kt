/*
 * Used as a transformLatest block, it turns one token into the flow of responses that
 * SubscriptionErrorHandler consumes.
 */
package jp.co.valvilio.point.view.mailmagazine

import jp.co.valvilio.point.model.mailmagazine.MailMagazineErrorResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class MailMagazineRequestTransform(
    private val viewModel: MailMagazineViewModel,
) {
    suspend fun transform(collector: FlowCollector<MailMagazineErrorResponse?>, token: String?) {
        // A missing token emits a single null, which the handler treats by clearing the register
        // permission and publishing the subscription.
        if (token == null) {
            collector.emitAll(flowOf(null))
        } else {
            collector.emitAll(
                viewModel.repository.mailMagazineRequest(token)
            )
        }
    }
}
