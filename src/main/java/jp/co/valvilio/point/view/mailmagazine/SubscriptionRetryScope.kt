/*
 * Runs the subscription request inside coroutineScope, which returns only after the request
 * finishes and rethrows any failure to the caller.
 */
package jp.co.valvilio.point.view.mailmagazine

import android.content.Context
import jp.co.valvilio.point.util.TokenManager
import kotlinx.coroutines.coroutineScope

class SubscriptionRetryScope(
    private val context: Context,
    private val tokenManager: TokenManager,
    private val viewModel: MailMagazineViewModel,
) {
    suspend fun retry() {
        coroutineScope {
            SubscriptionRequestCoroutine(context, tokenManager, viewModel).request()
        }
    }
}
