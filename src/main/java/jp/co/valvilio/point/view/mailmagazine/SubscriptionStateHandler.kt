package jp.co.valvilio.point.view.mailmagazine

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SubscriptionStateHandler(
    private val context: Context,
    private val viewModel: MailMagazineViewModel,
) {
    /**
     * Runs on the retry's IO thread, so the LiveData values are set on the main thread, which
     * setting a value requires.
     */
    suspend fun handle(isRetryNeeded: Boolean) = withContext(Dispatchers.Main) {
        if (isRetryNeeded) {
            // Counter and LiveData are set to the same value so observers see the stored attempt
            // count.
            val next = viewModel.retryAttempts + 1
            viewModel.retryAttempts = next
            viewModel.mutableRetryCount.value = next
        } else {
            // No retry needed, so the current preference-based state is published.
            viewModel.publishSubscription(context)
        }
    }
}
