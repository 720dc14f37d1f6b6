/*
 * Turns an optional token into one check request: given a token, it calls the injected service
 * with that token and the stored app and device values. It then collects the resulting flow
 * through SmsAuthDataCollector, which passes each converted result to the callback.
 */
package jp.co.valvilio.point.view.sms

import jp.co.valvilio.point.model.smsauth.SmsAuthData
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthDto
import kotlinx.coroutines.flow.Flow

internal class CheckSmsAuthCollector(
    private val viewModel: SmsAuthViewModel,
    private val appId: String,
    private val appVersion: Int,
    private val appKey: String,
    private val deviceId: String,
    private val service: (
        token: String,
        appId: String,
        appVersion: Int,
        appKey: String,
        deviceId: String) -> Flow<SmsAuthData?>,
    private val callback: (SmsAuthDto?) -> Unit
) : suspend (String?) -> Unit {
    // Nothing is requested until a token is available
    override suspend fun invoke(token: String?) {
        token?.let {
            // Collection suspends until the service flow completes, and every emitted value
            // reaches the callback, including null.
            service(
                it,
                appId,
                appVersion,
                appKey,
                deviceId
            ).collect(SmsAuthDataCollector(callback))
        }
    }
}
