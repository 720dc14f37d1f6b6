/*
 * Reacts to each subscription response. It first records the register permission and then
 * publishes the subscription. On an HTTP 401 it instead either retries once with a fresh token or
 * raises the view model's retry count.
 */
package jp.co.valvilio.point.view.mailmagazine

import android.content.Context
import jp.co.valvilio.point.model.mailmagazine.MailMagazineErrorResponse
import jp.co.valvilio.point.util.TokenManager
import jp.co.valvilio.pointpartner.partnersdk.RPCPreferenceUtilsImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SubscriptionErrorHandler(
    private val context: Context,
    private val tokenManager: TokenManager,
    private val viewModel: MailMagazineViewModel,
) {
    suspend fun handle(response: MailMagazineErrorResponse?) {
        // A null response sets the flag to false before publishing, because publishSubscription
        // derives subscribed as the negation of that flag.
        if (response == null) {
            RPCPreferenceUtilsImpl(context).setRegisterPermission(false)
            viewModel.publishSubscription(context)
            return
        }

        RPCPreferenceUtilsImpl(context).setRegisterPermission(true)

        val errorCode = response.httpErrorCode
        // Any error other than 401, including one without a code, is published with no retry.
        if (errorCode == null || errorCode != 401) {
            viewModel.publishSubscription(context)
            return
        }

        // The first 401 fetches a new token and retries; later ones only raise the retry count
        if (viewModel.retryAttempts == 1) {
            // This suspends the handler off the main thread until the retry's flow completes.
            withContext(Dispatchers.IO) {
                SubscriptionRetryScope(context, tokenManager, viewModel).retry()
            }
        } else {
            // Example: retryAttempts starts at 1, and a retry reporting that another retry is
            // needed makes it 2. A later 401 then lands here, setting it to 3 and retryCount to 3.
            viewModel.retryAttempts++
            viewModel.mutableRetryCount.value = viewModel.retryAttempts
        }
    }
}
