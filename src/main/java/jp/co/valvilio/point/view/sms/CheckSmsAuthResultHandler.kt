package jp.co.valvilio.point.view.sms

import jp.co.valvilio.pointpartner.sms_auth.SmsAuthDto

internal class CheckSmsAuthResultHandler(
    private val viewModel: SmsAuthViewModel
) : (SmsAuthDto?) -> Unit {
    /**
     * Exactly one target is published per call. A null DTO goes to checkFailure as null, the same
     * target as unmatched results.
     */
    override fun invoke(smsAuthDto: SmsAuthDto?) {
        smsAuthDto?.let {
            when {
                // Success needs both no HTTP error and the exact string "SUCCESS". A success
                // status with an error code goes to checkFailure.
                it.httpErrorCode == null && it.resultStatus == "SUCCESS" -> {
                    viewModel.checkSuccess.postValue(it)
                }
                // Unauthorized: advance the step counter and publish it
                it.httpErrorCode != null && it.httpErrorCode == 401 -> {
                    // The counter is incremented before publishing, so checkRetryStep receives the new
                    // value.
                    viewModel.step++
                    viewModel.checkRetryStep.postValue(viewModel.step)
                }
                else -> viewModel.checkFailure.postValue(it)
            }
        } ?: viewModel.checkFailure.postValue(null)
    }
}
