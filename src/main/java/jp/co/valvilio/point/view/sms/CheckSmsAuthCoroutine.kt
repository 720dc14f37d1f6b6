package jp.co.valvilio.point.view.sms

import android.content.Context
import jp.co.valvilio.pointpartner.partnersdk.RPCManager

/**
 * Checks SMS auth with the repository endpoint chosen by the partner SDK mode. Results go to
 * CheckSmsAuthResultHandler.
 */
internal class CheckSmsAuthCoroutine(
    private val viewModel: SmsAuthViewModel,
    private val context: Context,
    private val appId: String,
    private val sequence: Int,
    private val appKey: String,
    private val deviceId: String
) {
    suspend operator fun invoke() {
        viewModel.collectAuthFlow(context, appId, sequence, appKey, deviceId, { token, id, seq, key, device ->
            if (RPCManager.INSTANCE.isLinkageOnly())
                // The mode is read each time the service lambda runs, not when the coroutine is
                // built.
                viewModel.repository.getCheckSmsAuthForV1(token, id, seq, key, device)
            else
                viewModel.repository.getCheckSmsAuth(token, id, seq, key, device)
        }, CheckSmsAuthResultHandler(viewModel))
    }
}
