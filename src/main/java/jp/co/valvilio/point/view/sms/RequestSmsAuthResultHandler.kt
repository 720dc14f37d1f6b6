package jp.co.valvilio.point.view.sms

import jp.co.valvilio.pointpartner.sms_auth.SmsAuthDto

internal class RequestSmsAuthResultHandler(
    private val viewModel: SmsAuthViewModel
) : (SmsAuthDto?) -> Unit {
    /**
     * Exactly one target is published per call. A null DTO goes to requestFailure as null, the
     * same as unmatched results.
     */
    override fun invoke(smsAuthDto: SmsAuthDto?) {
        smsAuthDto?.let {
            when {
                it.httpErrorCode == null && it.resultStatus == "SUCCESS" -> {
                    viewModel.requestSuccess.postValue(it)
                }
                // Unauthorized: advance the step counter and publish it
                it.httpErrorCode != null && it.httpErrorCode == 401 -> {
                    // The counter is incremented before publishing, so requestRetryStep receives the
                    // new value.
                    viewModel.step++
                    viewModel.requestRetryStep.postValue(viewModel.step)
                }
                else -> viewModel.requestFailure.postValue(it)
            }
        } ?: viewModel.requestFailure.postValue(null)
    }
}
