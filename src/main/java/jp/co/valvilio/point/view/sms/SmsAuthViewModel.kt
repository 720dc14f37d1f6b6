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
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthDto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Sms Auth ViewModel.
 */
internal class SmsAuthViewModel(private val repository: SmsAuthRepositoryImpl) : ViewModel() {

    private val loadingState = MutableLiveData<Any?>()
    val loadingStatus = loadingState
    private val codeSent = MutableLiveData<Any?>()
    val codeSentStatus = codeSent
    private val authState = MutableLiveData<Any?>()
    val authStatus = authState
    private val authResult = MutableLiveData<Any?>()
    val authResultStatus = authResult
    private val requestOngoing = MutableLiveData<Any?>()
    val requestOngoingStatus = requestOngoing
    private val maintenance = MutableLiveData<Any?>()
    val maintenanceStatus = maintenance
    private val pending = MutableLiveData<Any?>()
    val pendingStatus = pending
    private val sessionStatus = MutableLiveData<Any?>()
    val sessionStatusValue = sessionStatus
    private val generalErrorState = MutableLiveData<Any?>()
    val generalErrorStatus = generalErrorState
    private val verifiedStatus = MutableLiveData<Any?>()
    val verifiedStatusValue = verifiedStatus
    private val authenticatedStatus = MutableLiveData<Any?>()
    val authenticatedStatusValue = authenticatedStatus
    private val authNeeded = MutableLiveData<Any?>()
    val authNeededValue = authNeeded
    private val needAuthentication = MutableLiveData<Any?>()
    val needAuthenticationValue = needAuthentication
    private val needVerification = MutableLiveData<Any?>()
    val needVerificationValue = needVerification
    private val auditLock = MutableLiveData<Any?>()
    val auditLockValue = auditLock
    private val smsLock = MutableLiveData<Any?>()
    val smsLockValue = smsLock
    private val smsResult = MutableLiveData<Any?>()
    val smsResultValue = smsResult
    private val resultCode = MutableLiveData<Any?>()
    val resultCodeValue = resultCode
    private val otpSent = MutableLiveData<Any?>()
    val otpSentValue = otpSent
    private val sendFailed = MutableLiveData<Any?>()
    val sendFailedValue = sendFailed
    private val authenticated = MutableLiveData<Any?>()
    val authenticatedValue = authenticated
    private val needAuthenticationWithAudit = MutableLiveData<Any?>()
    val needAuthenticationWithAuditValue = needAuthenticationWithAudit
    private val authenticationOff = MutableLiveData<Any?>()
    val authenticationOffValue = authenticationOff
    private val invalidPhoneNumber = MutableLiveData<Any?>()
    val invalidPhoneNumberValue = invalidPhoneNumber
    private val wrongCode = MutableLiveData<Any?>()
    val wrongCodeValue = wrongCode
    private val previousRequestOngoing = MutableLiveData<Any?>()
    val previousRequestOngoingValue = previousRequestOngoing
    private val maintenanceError = MutableLiveData<Any?>()
    val maintenanceErrorValue = maintenanceError
    private val unknownError = MutableLiveData<Any?>()
    val unknownErrorValue = unknownError
    private val businessError = MutableLiveData<Any?>()
    val businessErrorValue = businessError
    private val systemError = MutableLiveData<Any?>()
    val systemErrorValue = systemError
    var step = 1

    companion object {

        @JvmStatic
        suspend fun collectAuthFlow(
                viewModel: SmsAuthViewModel,
                applicationContext: Context,
                appId: String,
                sequence: Int,
                appKey: String,
                deviceId: String,
                repository: ((String, String, Int, String, String) -> Flow<SmsAuthData?>)?,
                block: (value: Any?) -> Unit
        ) {
            val tokenCipher = TokenCipher(applicationContext)
            val tokenManager = TokenManager(
                    applicationContext,
                    tokenCipher,
                    TokenDataRepositoryImpl()
            )
            // collectLatest cancels the work for the previous token when a new token arrives, so
            // only the newest token is checked.
            tokenManager.tokenFlow().collectLatest(
                    CheckSmsAuthCollector(
                            viewModel,
                            appId,
                            sequence,
                            appKey,
                            deviceId,
                            repository,
                            block
                    )
            )
        }

    }

    internal fun startAuth(
            context: Context,
            appId: String,
            sequence: Int,
            appKey: String,
            ppDeviceId: String
    ) {
        // The coroutine runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launch(block = CheckSmsAuthCoroutine(
                viewModel = this,
                applicationContext = context,
                appId = appId,
                sequence = sequence,
                appKey = appKey,
                deviceId = ppDeviceId))
    }

    /**
     * Every call reports an error signal; no result counts as a plain success here.
     */
    internal fun handleSendResponse(result: SmsAuthDto?) {
        val returnVal = SmsAuthDto().also { dto ->
            dto.resultStatus = "SUCCESS"
            // The DTO always reports SUCCESS; any failure is carried in authStatus, which stays
            // null when nothing below matches.
            dto.authStatus = when {
                // A null result, a MAINTENANCE status or HTTP 503 are all reported as
                // SYSTEM_ERROR, and this check runs before the 401 check.
                result == null
                        || result.resultStatus == "MAINTENANCE"
                        || result.httpErrorCode == 503 ->
                    "SYSTEM_ERROR"
                result.httpErrorCode == 401 ->
                    "RPSDKAUTHERROR_INVALID_TOKEN"
                else -> null
            }
        }

        // Only a MAINTENANCE status goes to maintenanceError; every other result, including null
        // and 401, goes to systemError.
        val mutableData = when {
            result?.resultStatus == "MAINTENANCE" ->
                maintenanceError
            else -> systemError
        }
        // The value 2 marks the send step, matching resultCode below; handleVerifyResponse uses 3
        // the same way.
        mutableData.value = 2
        smsResult.value = returnVal
        resultCode.value = 2
    }

    internal fun handleAuthResponse(result: SmsAuthDto?, code: Int) {
        // A null result, a null status or a blank status all end here with only unknownError set;
        // smsResult and resultCode keep their old values.
        if (result?.resultStatus == null || result.resultStatus?.isBlank() == true) {
            unknownError.value = code
            return
        }

        // These two are set before the status is examined, so observers see the result and code
        // even when a later branch reports an error.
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
                        verifiedStatus.value = true
                        if (result.authStatus == "AUTHENTICATED") {
                            // For AUTHENTICATED the code picks the signal: 1 sets
                            // authenticatedStatus, 2 sets authenticated, 3 sets authNeeded, and
                            // any other code is reported as unknownError.
                            if (code == 1) {
                                authenticatedStatus.value = true
                            } else if (code == 2) {
                                authenticated.value = true
                            } else if (code == 3) {
                                authNeeded.value = true
                            } else {
                                unknownError.value = code
                            }
                        } else {
                            authNeeded.value = true
                        }
                    }
                    "AUTHENTICATION_OFF" ->
                        if (code == 1)
                            authenticatedStatus.value = true
                        else authenticationOff.value = code
                    "WRONG_CODE" -> wrongCode.value = true
                    "INVALID_PHONE_NUMBER" -> invalidPhoneNumber.value = true
                    "PREVIOUS_REQUEST_ONGOING" -> previousRequestOngoing.value = code
                    "LOCKED" -> {
                        // An audit lock is reported only when RPCManager.isLinkageOnly() is true;
                        // otherwise an AUDIT_LOCK falls through to the last branch below.
                        if (
                                result.lockType == "AUDIT_LOCK"
                                        && RPCManager.INSTANCE.isLinkageOnly()
                        ) {
                            auditLock.value = true
                        } else if (result.lockType == "SMS_LOCK") {
                            smsLock.value = true
                        } else {
                            // Locks of any other type are not reported as locks: code 3 sets
                            // authNeeded and every other code sets authenticatedStatus.
                            if (code == 3)
                                authNeeded.value = true
                            else authenticatedStatus.value = true
                        }
                    }
                    "NO_NEED_AUTHENTICATION" -> authenticatedStatus.value = true
                    "NEED_AUTHENTICATION" ->
                        if (code == 3)
                            needAuthenticationWithAudit.value = true
                        else needAuthentication.value = true
                    "NEED_VERIFICATION" -> needVerification.value = true
                    else -> unknownError.value = code
                }
            }
            "MAINTENANCE" -> {
                // A missing detail list counts as empty, so the branch below sets unknownError
                // rather than failing.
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

    internal fun handleVerifyResponse(result: SmsAuthDto?) {
        val returnVal = SmsAuthDto().also { dto ->
            dto.resultStatus = "SUCCESS"
            // Unlike handleSendResponse, HTTP 503 is not checked here, so a 503 without
            // MAINTENANCE leaves authStatus null unless it is also 401.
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
        // The value 3 marks the verify step and is used for both the error signal and resultCode.
        mutableData.value = 3
        smsResult.value = returnVal
        resultCode.value = 3
    }
}
