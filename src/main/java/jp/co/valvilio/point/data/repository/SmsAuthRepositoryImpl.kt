/*
 * Wraps the SMS authentication HTTP calls in cold flows that emit at most one SmsAuthData or null,
 * so callers get values instead of exceptions for network and HTTP failures. Two lazily built
 * service instances come from RetrofitRequestFactory: the general instance serves most calls, and
 * the XML-oriented instance serves only the V1 check, whose RootResponse is reshaped by
 * convertToSmsAuthData. The JSON calls turn an HTTP error body into SmsAuthData tagged with the
 * status code, while the V1 call emits an otherwise empty SmsAuthData holding just the code. No
 * request runs until a flow is collected, and each new collection repeats it.
 */
package jp.co.valvilio.point.data.repository

import com.google.gson.Gson
import com.google.gson.JsonParser

import java.net.UnknownHostException

import jp.co.valvilio.point.data.repository.remote.RetrofitRequestFactory
import jp.co.valvilio.point.data.repository.remote.SmsAuthRequestService
import jp.co.valvilio.point.model.smsauth.RootResponse
import jp.co.valvilio.point.model.smsauth.SmsAuthData

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

import retrofit2.HttpException

class SmsAuthRepositoryImpl : SmsAuthRepository {

    /**
     * Declared nullable, so every call site uses a safe call and a null service makes the flow
     * emit null rather than throw.
     */
    private val apiRequest: SmsAuthRequestService? by lazy {
        RetrofitRequestFactory.retrofitApiInstance
            .create(SmsAuthRequestService::class.java)
    }

    /**
     * Built from the XML-oriented Retrofit instance; only getCheckSmsAuthForV1 uses it, and its
     * calls return RootResponse rather than SmsAuthData.
     */
    private val apiRequestForV1: SmsAuthRequestService? by lazy {
        RetrofitRequestFactory.retrofitApiForXmlInstance
            .create(SmsAuthRequestService::class.java)
    }

    override fun getCheckSmsAuth(
        accessToken: String,
        appId: String,
        appVer: Int,
        appKey: String,
        ppDeviceId: String
    ): Flow<SmsAuthData?> {
        return flow {
            val response = apiRequest?.getCheckSmsAuth(
                accessToken,
                appId,
                appVer,
                appKey,
                ppDeviceId,
            )
            // The emitted value is whatever the service returned, which may be null.
            emit(response)
        }.catch {
            // UnknownHostException (typically no network) and other Exceptions become null, and
            // HttpException is parsed into an error object. Throwables that are not Exceptions hit
            // the empty branch, so the flow completes without emitting anything.
            when (it) {
                is UnknownHostException -> {
                    emit(null)
                }
                is HttpException -> {
                    try {
                        // The error body can only be read once; a missing body or one that is not
                        // a JSON object makes the next line throw, which the surrounding catch
                        // turns into null.
                        val errorBody = it.response()?.errorBody()?.string()
                        val errorRegisterStatus = JsonParser.parseString(errorBody).asJsonObject
                        val smsAuthResponseError =
                            Gson().fromJson(
                                errorRegisterStatus,
                                SmsAuthData::class.java
                            )
                        smsAuthResponseError?.apply { // Check if object is null
                            // Inside apply, it still refers to the caught HttpException, so the
                            // HTTP status (for example 401) is copied onto the parsed error
                            // object.
                            httpErrorCode = it.code()
                            emit(smsAuthResponseError)
                        } ?: run {
                            // object is null
                            emit(null)
                        }
                    } catch (e: Exception) {
                        emit(null)
                    }
                }
                is Exception -> {
                    emit(null)
                }
                else -> {}
            }
        }
    }

    override fun getCheckSmsAuthForV1(
        accessToken: String,
        appId: String,
        appVer: Int,
        appKey: String,
        deviceId: String
    ): Flow<SmsAuthData?> {
        return flow {
            // This service method takes the version as text, so an appVer of 3 is sent as "3".
            val response = apiRequestForV1?.getCheckSmsAuthForIdLinkagePartners(
                accessToken,
                appId,
                "$appVer",
                appKey,
                deviceId,
            )
            // A null response stays null; otherwise the XML root is mapped to SmsAuthData.
            emit(response?.let { convertToSmsAuthData(it) })
        }.catch {
            when (it) {
                is UnknownHostException -> {
                    emit(null)
                }
                is HttpException -> {
                    // The error body is ignored here; only httpErrorCode is set and every other
                    // field keeps SmsAuthData's default.
                    val smsAuthData = SmsAuthData()
                    smsAuthData.httpErrorCode = it.code()
                    emit(smsAuthData)
                }
                is Exception -> {
                    emit(null)
                }
            }
        }
    }

    override fun getRequestSmsAuthCode(
        accessToken: String,
        appId: String,
        appVer: Int,
        appKey: String,
        deviceId: String,
        telNo: String
    ): Flow<SmsAuthData?> {
        return flow {
            // The service's second parameter keeps its default value
            val response = apiRequest?.getRequestSmsAuthCode(
                accessToken,
                appId = appId,
                appVer = appVer,
                appKey = appKey,
                deviceId = deviceId,
                telNo = telNo
            )
            // The service already returns SmsAuthData, so no conversion is needed before emitting.
            emit(response)
        }.catch {
            when (it) {
                is UnknownHostException -> {
                    emit(null)
                }
                is HttpException -> {
                    // Same error-body parsing as getCheckSmsAuth; any parse failure ends as null.
                    try {
                        val errorBody = it.response()?.errorBody()?.string()
                        val errorRegisterStatus = JsonParser.parseString(errorBody).asJsonObject
                        val smsAuthResponseError =
                            Gson().fromJson(
                                errorRegisterStatus,
                                SmsAuthData::class.java
                            )
                        smsAuthResponseError?.apply { // Check if object is null
                            httpErrorCode = it.code()
                            emit(smsAuthResponseError)
                        } ?: run {
                            // object is null
                            emit(null)
                        }
                    } catch (e: Exception) {
                        emit(null)
                    }
                }
                is Exception -> {
                    emit(null)
                }
                else -> {}
            }
        }
    }

    override fun getVerifySmsAuthCode(
        accessToken: String,
        appId: String,
        appVer: Int,
        appKey: String,
        deviceId: String,
        code: String
    ): Flow<SmsAuthData?> {
        return flow {
            // The service's second parameter keeps its default value
            val response = apiRequest?.getVerifySmsAuthCode(
                accessToken,
                appId = appId,
                appVer = appVer,
                appKey = appKey,
                deviceId = deviceId,
                code = code
            )
            // As in the other JSON calls, a null service or a null response emits null.
            emit(response)
        }.catch {
            when (it) {
                is UnknownHostException -> {
                    emit(null)
                }
                is HttpException -> {
                    // A server rejection of the code is expected to arrive here as an
                    // HttpException with a JSON body carrying the status.
                    try {
                        val errorBody = it.response()?.errorBody()?.string()
                        val errorRegisterStatus = JsonParser.parseString(errorBody).asJsonObject
                        val smsAuthResponseError =
                            Gson().fromJson(
                                errorRegisterStatus,
                                SmsAuthData::class.java
                            )
                        smsAuthResponseError?.apply { // Check if object is null
                            httpErrorCode = it.code()
                            emit(smsAuthResponseError)
                        } ?: run {
                            // object is null
                            emit(null)
                        }
                    } catch (e: Exception) {
                        emit(null)
                    }
                }
                is Exception -> {
                    emit(null)
                }
                else -> {}
            }
        }
    }

    override fun convertToSmsAuthData(rootResponse: RootResponse): SmsAuthData {
        // resultDetail always becomes a one-element list, holding null when the root has no
        // detail; a detail value "E01" becomes ["E01"].
        val smsAuthData = SmsAuthData(
            resultStatus = rootResponse.resultStatus?.value,
            resultDetail = listOf(rootResponse.resultDetail?.value),
            authStatus = rootResponse.authStatus,
            lockType = rootResponse.lockType
        )
        // Serializing and parsing back with Gson returns a new instance shaped by Gson's field
        // handling, not the constructed object itself.
        val json = Gson().toJson(smsAuthData)
        return Gson().fromJson(json, SmsAuthData::class.java)
    }
}
