/*
 * On error, increments the view model's retry count on the main dispatcher and publishes it to
 * retryCountLiveData. Otherwise it does nothing.
 */
package jp.co.valvilio.point.view.barcode

import kotlinx.coroutines.withContext

class MainThreadRefresher(private val viewModel: BarcodeViewModel) {

    suspend operator fun invoke(hasError: Boolean) {
        if (hasError) {
            withContext(kotlinx.coroutines.Dispatchers.Main) {
                val retryCount = viewModel.retryCount + 1
                viewModel.retryCount = retryCount
                viewModel.retryCountLiveData.value = retryCount
            }
        }
    }
}
