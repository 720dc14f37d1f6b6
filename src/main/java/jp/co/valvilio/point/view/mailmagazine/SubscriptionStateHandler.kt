package jp.co.valvilio.point.view.mailmagazine

import android.content.Context

class SubscriptionStateHandler(
    private val context: Context,
    private val viewModel: MailMagazineViewModel,
) {
    suspend fun handle(isRetryNeeded: Boolean) {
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
