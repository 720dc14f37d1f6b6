/*
 * Verifies an entered SMS code through the view model. It collects an auth flow that calls
 * getVerifySmsAuthCode with the stored code and routes each result to VerifySmsAuthResultHandler.
 */
package jp.co.valvilio.point.view.sms

import androidx.lifecycle.viewModelScope
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity
import kotlinx.coroutines.launch

internal class VerifySmsAuthLauncher(
    private val viewModel: SmsAuthViewModel,
    private val activity: SmsAuthActivity,
    private val appId: String,
    private val appVersion: Int,
    private val appKey: String,
    private val deviceId: String,
    private val code: String
) {
    operator fun invoke() {
        // invoke returns at once, and each call launches a separate coroutine that ends when
        // viewModelScope is cancelled.
        viewModel.viewModelScope.launch {
            viewModel.collectAuthFlow(activity, appId, appVersion, appKey, deviceId, { token, id, seq, key, device ->
                viewModel.repository.getVerifySmsAuthCode(token, id, seq, key, device, code)
            }, VerifySmsAuthResultHandler(viewModel))
        }
    }
}
