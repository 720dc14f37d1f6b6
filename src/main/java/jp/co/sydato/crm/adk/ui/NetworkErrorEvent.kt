/*
 * Pairs a one-time NetworkError with a retry callback; retry works whether or not the error was
 * consumed.
 */
package jp.co.sydato.crm.adk.ui

import jp.co.sydato.crm.adk.data.service.NetworkError

/**
 * Carries a network error together with a callback
 * that retries the failed request.
 */
class NetworkErrorEvent(
    networkError: NetworkError,
    private val onRetry: () -> Unit
) : ConsumableEvent<NetworkError>(networkError) {

    fun retry() = onRetry()
}
