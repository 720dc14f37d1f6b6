/*
 * Requests an SMS code through the view model. It collects an auth flow that calls
 * getRequestSmsAuthCode with the stored phone number and routes each result to
 * RequestSmsAuthResultHandler.
 */
package jp.co.valvilio.point.view.sms

import androidx.lifecycle.viewModelScope
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity
import kotlinx.coroutines.launch

internal class RequestSmsAuthLauncher(
    private val viewModel: SmsAuthViewModel,
    private val activity: SmsAuthActivity,
    private val appId: String,
    private val appVersion: Int,
    private val appKey: String,
    private val deviceId: String,
    private val telNo: String
) {
    operator fun invoke() {
        // invoke returns at once, and each call launches a separate coroutine that ends when
        // viewModelScope is cancelled.
        viewModel.viewModelScope.launch {
            viewModel.collectAuthFlow(activity, appId, appVersion, appKey, deviceId, { token, id, seq, key, device ->
                viewModel.repository.getRequestSmsAuthCode(token, id, seq, key, device, telNo)
            }, RequestSmsAuthResultHandler(viewModel))
        }
    }
}
