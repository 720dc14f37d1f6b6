package jp.co.valvilio.point.data.repository

import jp.co.valvilio.point.model.smsauth.RootResponse
import jp.co.valvilio.point.model.smsauth.SmsAuthData
import kotlinx.coroutines.flow.Flow

/**
 * Defines the contract for data operations related to sms auth checking.
 * This interface abstracts the data source, allowing to provide unified access to fetch sms auth result,
 * without depending on their implementation.
 */
interface SmsAuthRepository {
    /**
     * The API for checking smsAuth.
     */
    fun getCheckSmsAuth(
        accessToken: String,
        appId: String,
        appVer: Int,
        appKey: String,
        ppDeviceId: String
    ): Flow<SmsAuthData?>

    /**
     * The API for requesting an smsAuth code for the given phone number.
     */
    fun getRequestSmsAuthCode(
        accessToken: String,
        appId: String,
        appVer: Int,
        appKey: String,
        deviceId: String,
        telNo: String
    ): Flow<SmsAuthData?>

    /**
     * The API for verifying smsAuth request code.
     */
    fun getVerifySmsAuthCode(
        accessToken: String,
        appId: String,
        appVer: Int,
        appKey: String,
        deviceId: String,
        code: String
    ): Flow<SmsAuthData?>

    /**
     * The V1 API for checking smsAuth.
     */
    fun getCheckSmsAuthForV1(
        accessToken: String,
        appId: String,
        appVer: Int,
        appKey: String,
        deviceId: String
    ): Flow<SmsAuthData?>

    /**
     * Converts the V1 API response into the main data model.
     */
    fun convertToSmsAuthData(rootResponse: RootResponse): SmsAuthData
}
