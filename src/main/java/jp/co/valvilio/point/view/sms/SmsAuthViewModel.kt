/*
 * Holds the SMS authentication screen state in MutableLiveData holders and turns service responses
 * into screen signals. Start, request and verify each have a direct call and a retry call. Each
 * retry call launches SmsAuthLauncher in viewModelScope, with a block that repeats the direct
 * call, or StartSmsAuthLambda for start. Responses arrive at handleAuthResponse, which maps
 * resultStatus, authStatus and an integer code to signals, or at handleSendResponse and
 * handleVerifyResponse, which report errors with codes 2 and 3. The handlers assign value, which
 * LiveData accepts only on the main thread.
 */
package jp.co.valvilio.point.view.sms

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import jp.co.valvilio.point.data.repository.SmsAuthRepositoryImpl
import jp.co.valvilio.point.data.repository.TokenDataRepositoryImpl
import jp.co.valvilio.point.model.smsauth.SmsAuthData
import jp.co.valvilio.point.security.TokenCipher
import jp.co.valvilio.point.util.TokenManager
import jp.co.valvilio.pointpartner.partnersdk.RPCManager
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthDto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Sms Auth ViewModel.
 */
internal class SmsAuthViewModel(val repository: SmsAuthRepositoryImpl) : ViewModel() {

    /**
     * Each *Value property is the same MutableLiveData object as the holder before it, not a
     * read-only view, so a value set through either name reaches the same observers.
     */
    val checkSuccess = MutableLiveData<SmsAuthDto?>()
    val checkSuccessValue = checkSuccess
    val checkFailure = MutableLiveData<SmsAuthDto?>()
    val checkFailureValue = checkFailure
    val checkRetryStep = MutableLiveData<Int?>()
    val checkRetryStepValue = checkRetryStep
    val requestSuccess = MutableLiveData<SmsAuthDto?>()
    val requestSuccessValue = requestSuccess
    val requestFailure = MutableLiveData<SmsAuthDto?>()
    val requestFailureValue = requestFailure
    val requestRetryStep = MutableLiveData<Int?>()
    val requestRetryStepValue = requestRetryStep
    val verifySuccess = MutableLiveData<SmsAuthDto?>()
    val verifySuccessValue = verifySuccess
    val verifyFailure = MutableLiveData<SmsAuthDto?>()
    val verifyFailureValue = verifyFailure
    val verifyRetryStep = MutableLiveData<Int?>()
    val verifyRetryStepValue = verifyRetryStep
    // The screen observes each signal below for its handler: verified sets the authenticated
    // result, authFinished ends the flow, authComplete shows the completed page,
    // needAuthentication and needVerification return to phone and PIN input, and auditLock and
    // smsLock show the audit-locked and locked pages.
    private val verified = MutableLiveData<Boolean?>()
    val verifiedValue = verified
    private val authFinished = MutableLiveData<Boolean?>()
    val authFinishedValue = authFinished
    private val authComplete = MutableLiveData<Boolean?>()
    val authCompleteValue = authComplete
    private val needAuthentication = MutableLiveData<Boolean?>()
    val needAuthenticationValue = needAuthentication
    private val needVerification = MutableLiveData<Boolean?>()
    val needVerificationValue = needVerification
    private val auditLock = MutableLiveData<Boolean?>()
    val auditLockValue = auditLock
    private val smsLock = MutableLiveData<Boolean?>()
    val smsLockValue = smsLock
    private val smsResult = MutableLiveData<SmsAuthDto?>()
    val smsResultValue = smsResult
    private val resultCode = MutableLiveData<Int?>()
    val resultCodeValue = resultCode
    // The screen posts the entered phone number and PIN code here and submits what arrives.
    private val phoneNumber = MutableLiveData<String?>()
    /**
     * Both enteredPhoneNumberValue and phoneNumberValue refer to this one holder, and the same
     * holds for the two pin code aliases below.
     */
    val enteredPhoneNumberValue = phoneNumber
    val phoneNumberValue = phoneNumber
    private val pinCode = MutableLiveData<String?>()
    val enteredPinCodeValue = pinCode
    val pinCodeValue = pinCode
    /**
     * Set only by handleAuthResponse, for AUTHENTICATED with code 2.
     */
    private val authenticated = MutableLiveData<Boolean?>()
    val authenticatedValue = authenticated
    /**
     * Set only for NEED_AUTHENTICATION with code 3.
     */
    private val needAuthenticationWithAudit = MutableLiveData<Boolean?>()
    val needAuthenticationWithAuditValue = needAuthenticationWithAudit
    /**
     * Carries the code for AUTHENTICATION_OFF whenever the code is not 1.
     */
    private val authenticationOff = MutableLiveData<Int?>()
    val authenticationOffValue = authenticationOff
    private val invalidPhoneNumber = MutableLiveData<Boolean?>()
    val invalidPhoneNumberValue = invalidPhoneNumber
    private val wrongCode = MutableLiveData<Boolean?>()
    val wrongCodeValue = wrongCode
    private val previousRequestOngoing = MutableLiveData<Int?>()
    val previousRequestOngoingValue = previousRequestOngoing
    /**
     * Gets the code from handleAuthResponse when resultDetails contain API_MAINTENANCE, and 2 or 3
     * from the send and verify handlers when resultStatus is MAINTENANCE.
     */
    private val maintenanceError = MutableLiveData<Int?>()
    val maintenanceErrorValue = maintenanceError
    private val unknownError = MutableLiveData<Int?>()
    val unknownErrorValue = unknownError
    private val businessError = MutableLiveData<Int?>()
    val businessErrorValue = businessError
    /**
     * Gets 2 or 3 from the send and verify handlers for every other result, including a null
     * result and HTTP 401.
     */
    private val systemError = MutableLiveData<Int?>()
    val systemErrorValue = systemError
    var step = 1

    /**
     * Suspends until the token flow completes; repository and block are not called here but are
     * passed to CheckSmsAuthCollector for each token.
     */
    suspend fun collectAuthFlow(
            applicationContext: Context,
            appId: String,
            appVersion: Int,
            appKey: String,
            deviceId: String,
            repository: (String, String, Int, String, String) -> Flow<SmsAuthData?>,
            block: (SmsAuthDto?) -> Unit
    ) {
        val tokenCipher = TokenCipher(applicationContext)
        val tokenManager = TokenManager(
                applicationContext,
                tokenCipher,
                TokenDataRepositoryImpl()
        )
        // With collectLatest, a newly emitted token cancels the collector still working on the
        // previous one.
        tokenManager.tokenFlow().collectLatest(
                CheckSmsAuthCollector(
                        this,
                        appId,
                        appVersion,
                        appKey,
                        deviceId,
                        repository,
                        block
                )
        )
    }

    internal fun startAuth(
            context: Context,
            appId: String,
            appVersion: Int,
            appKey: String,
            ppDeviceId: String
    ) {
        // Running in viewModelScope ties the check to this view model, so it is cancelled when the
        // view model is cleared.
        viewModelScope.launch(block = CheckSmsAuthCoroutine(
                viewModel = this,
                applicationContext = context,
                appId = appId,
                appVersion = appVersion,
                appKey = appKey,
                deviceId = ppDeviceId))
    }

    /**
     * Refreshes the access token, then starts the check again.
     */
    internal fun retryStartAuth(context: Context, appId: String, appVersion: Int, appKey: String, ppDeviceId: String) {
        viewModelScope.launch(block = SmsAuthLauncher(context, this,
                StartSmsAuthLambda(this, context, appId, appVersion, appKey, ppDeviceId)))
    }

    internal fun requestSmsAuth(activity: SmsAuthActivity, appId: String, appVersion: Int, appKey: String, deviceId: String, telNo: String) {
        // The launcher is built and invoked at once on the caller's thread; no coroutine is
        // launched here.
        RequestSmsAuthLauncher(this, activity, appId, appVersion, appKey, deviceId, telNo)()
    }

    /**
     * Refreshes the access token, then requests the code again.
     */
    internal fun retryRequestSmsAuth(activity: SmsAuthActivity, appId: String, appVersion: Int, appKey: String, deviceId: String, telNo: String) {
        // requestSmsAuth runs only if and when the token collection inside SmsAuthLauncher invokes
        // this block.
        viewModelScope.launch(block = SmsAuthLauncher(activity, this) {
            requestSmsAuth(activity, appId, appVersion, appKey, deviceId, telNo)
        })
    }

    internal fun verifySmsAuth(activity: SmsAuthActivity, appId: String, appVersion: Int, appKey: String, deviceId: String, code: String) {
        // As with requestSmsAuth, the launcher is invoked directly in the caller's context.
        VerifySmsAuthLauncher(this, activity, appId, appVersion, appKey, deviceId, code)()
    }

    /**
     * Refreshes the access token, then verifies the code again.
     */
    internal fun retryVerifySmsAuth(activity: SmsAuthActivity, appId: String, appVersion: Int, appKey: String, deviceId: String, code: String) {
        viewModelScope.launch(block = SmsAuthLauncher(activity, this) {
            verifySmsAuth(activity, appId, appVersion, appKey, deviceId, code)
        })
    }

    /**
     * Replaces the response with a new DTO whose resultStatus is always SUCCESS. Null gives
     * authStatus SYSTEM_ERROR and systemError 2. MAINTENANCE gives SYSTEM_ERROR and
     * maintenanceError 2. HTTP 503 gives SYSTEM_ERROR and systemError 2. HTTP 401 gives
     * RPSDKAUTHERROR_INVALID_TOKEN and systemError 2. Anything else gives a null authStatus and
     * systemError 2.
     */
    internal fun handleSendResponse(result: SmsAuthDto?) {
        val returnVal = SmsAuthDto().also { dto ->
            dto.resultStatus = "SUCCESS"
            // The first branch is tested first, so a MAINTENANCE result that also carries 401
            // reports SYSTEM_ERROR.
            dto.authStatus = when {
                result == null
                        || result.resultStatus == "MAINTENANCE"
                        || result.httpErrorCode == 503 ->
                    "SYSTEM_ERROR"
                result.httpErrorCode == 401 ->
                    "RPSDKAUTHERROR_INVALID_TOKEN"
                else -> null
            }
        }

        val mutableData = when {
            result?.resultStatus == "MAINTENANCE" ->
                maintenanceError
            else -> systemError
        }
        // setValue notifies active observers at once, so an observer of the error holder that
        // reads smsResultValue or resultCodeValue still sees their previous values.
        mutableData.value = 2
        smsResult.value = returnVal
        resultCode.value = 2
    }

    internal fun handleAuthResponse(result: SmsAuthDto?, code: Int) {
        // A null or blank resultStatus sets only unknownError and leaves smsResult and resultCode
        // unchanged.
        if (result?.resultStatus == null || result.resultStatus?.isBlank() == true) {
            unknownError.value = code
            return
        }

        // Stored before branching, so every response with a non-blank status records result and
        // code, even one that then ends in unknownError.
        smsResult.value = result
        resultCode.value = code
        when (result.resultStatus) {
            "SUCCESS" -> {
                if (result.authStatus.isNullOrBlank()) {
                    unknownError.value = code
                    return
                }
                when (result.authStatus) {
                    "VERIFIED", "AUTHENTICATED" -> {
                        // verified is set for both VERIFIED and AUTHENTICATED, before the signal
                        // specific to each.
                        verified.value = true
                        if (result.authStatus == "AUTHENTICATED") {
                            // For AUTHENTICATED the code picks the signal: 1 sets
                            // authFinished, 2 sets authenticated, 3 sets authComplete, and
                            // any other code is reported as unknownError.
                            if (code == 1) {
                                authFinished.value = true
                            } else if (code == 2) {
                                authenticated.value = true
                            } else if (code == 3) {
                                authComplete.value = true
                            } else {
                                unknownError.value = code
                            }
                        } else {
                            // VERIFIED always gives authComplete, whatever the code.
                            authComplete.value = true
                        }
                    }
                    "AUTHENTICATION_OFF" ->
                        if (code == 1)
                            // For example, AUTHENTICATION_OFF with code 2 sets authenticationOff
                            // to 2.
                            authFinished.value = true
                        else authenticationOff.value = code
                    "WRONG_CODE" -> wrongCode.value = true
                    "INVALID_PHONE_NUMBER" -> invalidPhoneNumber.value = true
                    "PREVIOUS_REQUEST_ONGOING" -> previousRequestOngoing.value = code
                    "LOCKED" -> {
                        // AUDIT_LOCK counts only while RPCManager.INSTANCE.isLinkageOnly() is
                        // true; otherwise it falls to the last branch, so with code 2 it sets
                        // authFinished.
                        if (
                                result.lockType == "AUDIT_LOCK"
                                        && RPCManager.INSTANCE.isLinkageOnly()
                        ) {
                            auditLock.value = true
                        } else if (result.lockType == "SMS_LOCK") {
                            smsLock.value = true
                        } else {
                            // Locks of any other type are not reported as locks: code 3 sets
                            // authComplete and every other code sets authFinished.
                            if (code == 3)
                                authComplete.value = true
                            else authFinished.value = true
                        }
                    }
                    "NO_NEED_AUTHENTICATION" -> authFinished.value = true
                    "NEED_AUTHENTICATION" ->
                        if (code == 3)
                            // Codes 1 and 2 give needAuthentication, and only 3 gives the audit
                            // variant.
                            needAuthenticationWithAudit.value = true
                        else needAuthentication.value = true
                    "NEED_VERIFICATION" -> needVerification.value = true
                    else -> unknownError.value = code
                }
            }
            "MAINTENANCE" -> {
                // A null detail list counts as empty, so MAINTENANCE without details ends in
                // unknownError.
                val errorResult = result.resultDetails?: listOf()
                if (errorResult.contains("API_MAINTENANCE")) {
                    maintenanceError.value = code
                } else unknownError.value = code
            }
            "BUSINESS_ERROR" ->
                businessError.value = code
            else -> unknownError.value = code
        }
    }

    /**
     * Works like handleSendResponse but uses code 3 and has no 503 check, so a non-maintenance 503
     * result leaves authStatus null while still setting systemError to 3.
     */
    internal fun handleVerifyResponse(result: SmsAuthDto?) {
        val returnVal = SmsAuthDto().also { dto ->
            dto.resultStatus = "SUCCESS"
            // Null or MAINTENANCE is tested before 401, so SYSTEM_ERROR wins when both apply.
            if (result == null || result.resultStatus == "MAINTENANCE") {
                dto.authStatus = "SYSTEM_ERROR"
            } else if (result.httpErrorCode == 401) {
                dto.authStatus = "RPSDKAUTHERROR_INVALID_TOKEN"
            }
        }

        val mutableData = when {
            result?.resultStatus == "MAINTENANCE" ->
                maintenanceError
            else -> systemError
        }
        // This holder is set before smsResult and resultCode, as in handleSendResponse, so its
        // observers see the earlier values of those two.
        mutableData.value = 3
        smsResult.value = returnVal
        resultCode.value = 3
    }
}
