/*
 * Wraps the view model's startAuth, with the stored context and app values, in a suspend () ->
 * Unit, the shape ConditionalFlowCollector expects.
 */
package jp.co.valvilio.point.view.sms

import android.content.Context

internal class StartSmsAuthLambda(
    private val viewModel: SmsAuthViewModel,
    private val context: Context,
    private val appId: String,
    private val appVersion: Int,
    private val appKey: String,
    private val deviceId: String
) : suspend () -> Unit {
    override suspend fun invoke() {
        viewModel.startAuth(context, appId, appVersion, appKey, deviceId)
    }
}
