/*
 * Runs the check step of SMS auth as a suspending function. It asks the view model to collect an
 * auth flow and sends each result to CheckSmsAuthResultHandler.
 */
package jp.co.valvilio.point.view.sms

import android.content.Context
import jp.co.valvilio.pointpartner.partnersdk.RPCManager
import kotlinx.coroutines.CoroutineScope

internal class CheckSmsAuthCoroutine(
    private val viewModel: SmsAuthViewModel,
    private val applicationContext: Context,
    private val appId: String,
    private val appVersion: Int,
    private val appKey: String,
    private val deviceId: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The linkage-only test runs each time the request lambda is called, so the V1 endpoint is
        // used only while RPCManager reports linkage-only mode.
        viewModel.collectAuthFlow(applicationContext, appId, appVersion, appKey, deviceId, { token, id, seq, key, device ->
            if (RPCManager.INSTANCE.isLinkageOnly())
                viewModel.repository.getCheckSmsAuthForV1(token, id, seq, key, device)
            else
                viewModel.repository.getCheckSmsAuth(token, id, seq, key, device)
        }, CheckSmsAuthResultHandler(viewModel))
    }
}
