/*
 * Gets this device's compatibility status from a remote service and caches it through the DAO.
 * getCompatibilityInfo reads the cached row as a one-shot flow and builds a request from build,
 * carrier, display and app details. It calls the service when no row is cached, or when a row is
 * cached and the preference says a call is due. Each response is stored under the fixed id 1 and
 * passed to the listener on the main dispatcher. HTTP errors have their error body parsed as a
 * response, while other failures clear the cache and report null; every callback casts the
 * listener to BarcodeFragment.
 */
package jp.co.valvilio.point.data.repository

import android.os.Build
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.WindowManager

import java.util.Date

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import jp.co.valvilio.point.data.repository.database.CompatibilityDao
import jp.co.valvilio.point.data.repository.remote.CompatibilityService
import jp.co.valvilio.point.data.repository.remote.RetrofitRequestFactory
import jp.co.valvilio.point.model.compatibility.AppDetails
import jp.co.valvilio.point.model.compatibility.CompatibilityInfo
import jp.co.valvilio.point.model.compatibility.CompatibilityRequest
import jp.co.valvilio.point.model.compatibility.CompatibilityResponse
import jp.co.valvilio.point.model.compatibility.DeviceCarrierInfo
import jp.co.valvilio.point.model.compatibility.DeviceDisplayInfo
import jp.co.valvilio.point.model.compatibility.DeviceModelInfo
import jp.co.valvilio.point.model.compatibility.DeviceOsInfo
import jp.co.valvilio.point.view.barcode.BarcodeFragment
import jp.co.valvilio.point.view.compatibility.CompatibilityBridge
import jp.co.valvilio.pointpartner.barcode.utility.DateFormats
import jp.co.valvilio.pointpartner.partnersdk.RPCPreferenceUtils
import jp.co.valvilio.pointpartner.partnersdk.RPCPreferenceUtilsImpl

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow

import retrofit2.HttpException

class CompatibilityRepositoryImpl(private val dao: CompatibilityDao) : CompatibilityRepository{

    /**
     * Created on first access from the shared Retrofit instance, so building the service costs
     * nothing until a request is made.
     */
    internal val apiRequest by lazy {
        RetrofitRequestFactory
            .retrofitApiInstance
            .create(CompatibilityService::class.java)
    }

    /**
     * Emits one value, the stored row or null, and then completes, so the collectLatest block in
     * getCompatibilityInfo runs exactly once per call.
     */
    override fun getCompatInfoFromDb(): Flow<CompatibilityInfo?> {
        return flow {
            emit(dao.getCompatibilityInfo())
        }
    }

    override fun getCompatibilityInfo(
        telephonyManager: TelephonyManager,
        windowManager: WindowManager,
        appDetails: AppDetails,
        compatibilityListener: CompatibilityBridge,
        preference: RPCPreferenceUtils
    ) {
        // The new scope is tied to no lifecycle, so this method returns at once and results reach
        // the caller only through the listener.
        CoroutineScope(getIoDispatcher()).launch {
            try {
                getCompatInfoFromDb().collectLatest { compatibilityInfo ->
                    val compatibilityRequest: CompatibilityRequest =
                        createCompatibilityRequest(telephonyManager, windowManager, appDetails)
                    // A cached row triggers a call only when shouldCallApi is true, and the cast
                    // requires the preference to be an RPCPreferenceUtilsImpl. If a row is cached
                    // and no call is due, neither branch runs and the listener is never called.
                    if (compatibilityInfo != null && (preference as RPCPreferenceUtilsImpl).shouldCallApi()) {
                        val compatibilityResponse = apiRequest?.getCompatibility(
                            requestBody = compatibilityRequest
                        )
                        compatibilityResponse?.let { it ->
                            saveCompatibilityInfo(
                                it,
                                compatibilityListener
                            )
                        }

                } else if (compatibilityInfo == null) {
                    // With nothing cached, the service is always called, so the first run on a
                    // device always reaches the network.
                    val compatibilityResponse = apiRequest?.getCompatibility(
                        requestBody = compatibilityRequest
                    )
                    compatibilityResponse?.let { it ->
                        saveCompatibilityInfo(
                            it,
                            compatibilityListener
                        )
                    }
                }
            }
            } catch (e: HttpException) {
                //Handle non 200 errors
                withContext(getMainDispatcher()) {
                    try {
                        val body = e.response()?.errorBody()?.string()
                        // A missing body or one that is not a JSON object throws here, and the
                        // inner catch reports null without changing the cache.
                        val jsonObject: JsonObject = JsonParser.parseString(body).asJsonObject
                        val gson: Gson = Gson()
                        val compatibilityResponse = gson.fromJson<CompatibilityResponse>(
                            jsonObject,
                            CompatibilityResponse::class.java
                        )
                        // A parsed error body is handled like a normal response, so its status and
                        // message are stored and shown. A null result stores the unknown-status
                        // default row instead.
                        if (compatibilityResponse != null) {
                            saveCompatibilityInfo(compatibilityResponse, compatibilityListener)
                        } else {
                            saveCompatibilityDefaultInfo()
                            (compatibilityListener as BarcodeFragment).handleInfo(null)
                        }
                    } catch (ex: Exception) {
                        // This block is already on the main dispatcher, so the switch does not
                        // change threads; it only wraps the null report.
                        withContext(getMainDispatcher()) {
                            (compatibilityListener as BarcodeFragment).handleInfo(null)
                        }
                    }
                }
            } catch (exception: Exception) {
                // This also catches a ClassCastException from the casts in the try block. Clearing
                // the row means the next run takes the no-cache branch and calls the service
                // again.
                deleteCompatibilityInfo() //Delete on previous compatible status
                withContext(getMainDispatcher()){
                    (compatibilityListener as BarcodeFragment).handleInfo(null)
                }
            }

        }

    }

    /**
     * Stores the row first and then notifies, so the listener is called only after the write has
     * finished. The info built here matches the stored row field for field.
     */
    internal suspend fun saveCompatibilityInfo(
        response: CompatibilityResponse,
        compatibilityListener: CompatibilityBridge
    ){
        saveCompatibilityInfo(response)
        val info = CompatibilityInfo(
            1,
            response.resultStatus,
            response.compatibilityStatus,
            response.compatibilityMessage
        )
        withContext(getMainDispatcher()){
            (compatibilityListener as BarcodeFragment).handleInfo(info = info)
        }

    }

    internal fun createCompatibilityRequest(
        telephonyManager: TelephonyManager,
        windowManager: WindowManager,
        appDetails: AppDetails
    ): CompatibilityRequest {
        val deviceModelInfo = DeviceModelInfo(
            Build.BRAND,
            Build.MANUFACTURER,
            Build.DEVICE,
            Build.DISPLAY,
            Build.MODEL,
            Build.PRODUCT
        )
        val deviceOsInfo = DeviceOsInfo(
            Build.VERSION.RELEASE,
            Build.VERSION.SDK_INT.toString()
        )
        val deviceCarrierInfo = DeviceCarrierInfo(
            telephonyManager.networkOperatorName,
            telephonyManager.simOperator
        )
        val deviceDisplayInfo = getDisplayInfo(windowManager)
        // If the formatted string does not end in ":00" or ":30", a colon is inserted before its
        // last two characters. For example, a string ending in "+0900" is sent ending in "+09:00",
        // while one already ending in ":00" is sent unchanged.
        val date = StringBuilder(DateFormats.dateFormat.format(Date())).toString()
        val aDate = if (!(date.endsWith(":00") || date.endsWith(":30"))) {
            val followTime = StringBuilder(date)
            val lastIndex = date.length
            followTime.insert(lastIndex - 2, ':')
            followTime.toString()
        } else {
            date
        }
        val compatibilityRequest: CompatibilityRequest
        // isTest is always false, and every field comes from Build, the telephony manager, the
        // display or the caller's AppDetails.
        compatibilityRequest = CompatibilityRequest(
            appId = appDetails.id,
            appVer = appDetails.ver,
            appKey = appDetails.key,
            isTest = false,
            clientClock = aDate,
            clientAppInstallationId = appDetails.installId,
            barcodeSdkVersion = appDetails.sdkVer,
            deviceModelInfo = deviceModelInfo,
            deviceOsInfo = deviceOsInfo,
            deviceCarrierInfo = deviceCarrierInfo,
            deviceDisplayInfo = deviceDisplayInfo
        )
        return compatibilityRequest
    }

    private fun getDisplayInfo(windowManager: WindowManager): DeviceDisplayInfo {
        val displayMetrics = DisplayMetrics()
        val width: Int
        val height: Int

        // API 30 and later read size from currentWindowMetrics; older versions use getRealMetrics.
        // Density and dpi come from displayMetrics, which is filled by getRealMetrics on both paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getRealMetrics(displayMetrics)
            // currentWindowMetrics gives this window's bounds, so width and height can differ from
            // the full display values held in displayMetrics.
            val metrics = windowManager.currentWindowMetrics
            width = metrics.bounds.width()
            height = metrics.bounds.height()
        } else {
            windowManager.defaultDisplay.getRealMetrics(displayMetrics)
            width = displayMetrics.widthPixels
            height = displayMetrics.heightPixels

        }
        // Every value is sent as a string: densityDpi is an integer such as "420", while xdpi and
        // ydpi are floats rendered with a decimal, such as "409.432".
        val deviceDisplayInfo = DeviceDisplayInfo(
            width.toString(),
            height.toString(),
            displayMetrics.densityDpi.toString(),
            displayMetrics.xdpi.toString(),
            displayMetrics.ydpi.toString()
        )
        return deviceDisplayInfo
    }

    private fun getIoDispatcher(): CoroutineDispatcher = Dispatchers.IO

    internal fun getMainDispatcher(): CoroutineDispatcher = Dispatchers.Main

    private suspend fun saveCompatibilityInfo(response: CompatibilityResponse) {
        val info = CompatibilityInfo(
            1,
            response.resultStatus,
            response.compatibilityStatus,
            response.compatibilityMessage
        )
        // Every row written from this class uses id 1, so the table is read and written as a
        // single cached status.
        dao.insertCompatibilityInfo(info)
    }

    private suspend fun deleteCompatibilityInfo() {
        dao.clearCompatibilityInfo()
    }

    /**
     * Written when an error body parses to null, so the cache records an attempt with an unknown
     * status and empty text instead of staying empty.
     */
    internal suspend fun saveCompatibilityDefaultInfo() {
        val compatibilityInfo = CompatibilityInfo(
            1, "",
            DEVICE_STATUS_UNKNOWN, ""
        )
        dao.insertCompatibilityInfo(compatibilityInfo)
    }

    /**
     * The DEVICE_STATUS values are compared against compatibilityStatus and the RESULT_STATUS
     * strings against resultStatus. Within this class, only DEVICE_STATUS_UNKNOWN is used.
     */
    companion object {

        const val DEVICE_STATUS_UNKNOWN = -1
        const val DEVICE_STATUS_WHITE = 0
        const val DEVICE_STATUS_BLACK = 1
        const val DEVICE_STATUS_GRAY = 2
        const val RESULT_STATUS_SUCCESS = "SUCCESS"
        const val RESULT_STATUS_MAINTENANCE = "MAINTENANCE"
        const val RESULT_STATUS_INPUT_ERROR = "INPUT_ERROR"
        const val RESULT_STATUS_SYSTEM_ERROR = "SYSTEM_ERROR"
        const val RESULT_STATUS_BUSINESS_ERROR = "BUSINESS_ERROR"
    }
}
