/*
 * Holds the barcode screen's state (barcode results, beginner-limit films, retry count and HTTP
 * error code) as LiveData, plus a StateFlow of the current barcode info. Most work is launched in
 * viewModelScope and handed to package helpers and collectors that receive this view model and
 * write back into its fields. handleBarcodeInfoResult routes a response by HTTP code: 401
 * re-requests the barcode through a flow until the retry limit is reached, and every other code
 * reloads the stored barcode info from the repository and posts an error state. The companion
 * turns server JSON into beginner-limit film JSON, filling in default texts, and parses offset
 * timestamps to epoch milliseconds.
 */
package jp.co.valvilio.point.view.barcode

import android.content.Context
import android.telephony.TelephonyManager
import android.view.WindowManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import jp.co.valvilio.point.data.repository.BarcodeRepositoryImpl
import jp.co.valvilio.point.data.repository.BeginnerLimitRepositoryImpl
import jp.co.valvilio.point.data.repository.CompatibilityRepositoryImpl
import jp.co.valvilio.point.model.barcode.BarcodeNumberInfo
import jp.co.valvilio.point.model.barcode.BarcodeNumberInfoResponse
import jp.co.valvilio.point.model.beginnerlimit.Level1
import jp.co.valvilio.point.model.beginnerlimit.Level2
import jp.co.valvilio.point.model.compatibility.AppDetails
import jp.co.valvilio.point.security.TokenCipher
import jp.co.valvilio.point.util.BarcodeNumberFlowProducer
import jp.co.valvilio.point.util.TokenManager
import jp.co.valvilio.pointpartner.partnersdk.RPCPreferenceUtilsImpl
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import org.json.JSONException
import org.json.JSONObject

/**
 * The repositories and cipher are public or internal so that top-level helpers in this package can
 * reach them; initializeBeginnerLimit, for example, reads beginnerLimitRepository.
 */
class BarcodeViewModel internal constructor(
    val barcodeRepository: BarcodeRepositoryImpl,
    val compatibilityRepository: CompatibilityRepositoryImpl,
    internal val beginnerLimitRepository: BeginnerLimitRepositoryImpl,
    val tokenCipher: TokenCipher
) : ViewModel() {
    /**
     * The barcode states (BarcodeStateEmpty, SuccessState, ErrorResult) the fragment shows.
     */
    val barcodeLiveData = MutableLiveData<BarcodeState?>()
    /**
     * Nullable because a null level 1 film is posted to clear the film (see postBeginnerLimit);
     * level2LiveData below only ever receives built values.
     */
    val level1LiveData = MutableLiveData<Level1?>()
    val level2LiveData = MutableLiveData<Level2>()
    /**
     * Signals that the cached barcode is still valid, so the first display's call was skipped.
     */
    val errorLiveData = MutableLiveData<Unit>()
    /**
     * Starts at 1 to match retryCount. In the shown code it is written only when the 401 branch
     * hits the limit.
     */
    val retryCountLiveData = MutableLiveData<Int?>(1)
    var retryCount = 1
    /**
     * With retryCount starting at 1, the first 401 triggers a retry. A 401 seen while retryCount
     * is 2 stops retrying instead.
     */
    private val maxRetryCount = 2
    /**
     * Every non-401 response writes its httpErrorCode here; the 401 path leaves this value
     * unchanged.
     */
    val httpErrorCodeLiveData = MutableLiveData<Int?>(1)
    /**
     * Written by the error branches of handleBarcodeInfoResult; updateBeginnerLimit reads
     * beginnerLimitLevel from its current value.
     */
    val barcodeInfoFlow: MutableStateFlow<BarcodeNumberInfo?> = MutableStateFlow(null)
    val barcodeInfoStateFlow: StateFlow<BarcodeNumberInfo?> = barcodeInfoFlow

    /**
     * Returns the same instance as level1LiveData, so an observer of either one sees the same
     * posts.
     */
    fun getFirstLevelLiveData(): MutableLiveData<Level1?> {
        return level1LiveData
    }

    fun getSecondLevelLiveData(): MutableLiveData<Level2> {
        return level2LiveData
    }

    /**
     * Checks the device's compatibility; the fragment gets the repository's callbacks.
     */
    fun checkCompatibility(
        telephonyManager: TelephonyManager,
        windowManager: WindowManager,
        appDetails: AppDetails,
        callback: BarcodeFragment,
        rpcPreference: RPCPreferenceUtilsImpl
    ) = loadCompatibilityInfo(this, telephonyManager, windowManager, appDetails, callback, rpcPreference)

    /**
     * Shows the stored barcode or fetches a new one; callApi forces the fetch.
     */
    fun refreshBarcode(callApi: Boolean, tokenManager: TokenManager, rpcPreferences: RPCPreferenceUtilsImpl) {
        // Each call launches a new coroutine and nothing here cancels an earlier one, so two quick
        // refreshes run two jobs side by side.
        viewModelScope.launch { CompatInfoCollectionJob(this@BarcodeViewModel, callApi, rpcPreferences, tokenManager)() }
    }

    fun loadBarcodeInfo() {
        viewModelScope.launch { BarcodeInfoLoader(this@BarcodeViewModel)() }
    }

    /**
     * Posts the beginner limit film; without a reset it is level 1, else the stored barcode's level.
     */
    fun updateBeginnerLimit(resetBeginnerLevel: Boolean, context: Context) {
        // The level is captured when this method is called, and is null when no barcode info is
        // stored. The Ref lets initializeBeginnerLimit overwrite it before the collector reads it.
        val beginnerLimitLevel = Ref.ObjectRef<String>()
        beginnerLimitLevel.element = barcodeInfoFlow.value?.beginnerLimitLevel
        viewModelScope.launch { initializeBeginnerLimit(resetBeginnerLevel, beginnerLimitLevel, context, this@BarcodeViewModel) }
    }

    /**
     * Delegates to the companion so that non-instance code can use the same parser.
     */
    fun parseDateToMillis(dateString: String): Long = Companion.parseDateToMillis(dateString)

    fun fetchBeginnerLimit() {
        viewModelScope.launch {
            with(beginnerLimitRepository) {
                // Passes a fresh Ref.ObjectRef whose element is null, whereas updateBeginnerLimit
                // fills the reference with a level first.
                fetchCacheBeginnerLimit().collect(
                    BeginnerLimitJsonCollector(this@BarcodeViewModel, Ref.ObjectRef())
                )
            }
        }
    }

    /**
     * Only 401 retries. The 400 branch differs from the other codes only in passing the response
     * on to ErrorResult.
     */
    suspend fun handleBarcodeInfoResult(
        it: BarcodeNumberInfoResponse, tokenManager: TokenManager
    ) {
        when (it.httpErrorCode) {
            401 -> {
                // The retry runs in a separately launched coroutine, so this suspend function
                // returns before the retry finishes.
                viewModelScope.launch {
                    withContext(Dispatchers.IO) {
                        // Example: retryCount is 1, so the first 401 fetches again; if the count
                        // has reached 2, it becomes 3 and is posted instead of calling again. The
                        // posting is done on Main because LiveData's value setter requires the
                        // main thread.
                        if (retryCount == maxRetryCount) {
                            withContext(Dispatchers.Main) {
                                retryCount++
                                retryCountLiveData.value = retryCount
                            }
                            // Leaves only the IO block, which skips building and collecting the
                            // flow.
                            return@withContext
                        }
                        // The stored barcode number is read on the IO dispatcher before it is
                        // passed to the flow producer.
                        val barcode = tokenManager.getBarcodeNumber()
                        // Call the API and wait for the result:
                        val flow = flow(BarcodeNumberFlowProducer(tokenManager, barcode))

                        // collectLatest drops work for an older result when a newer one arrives,
                        // and each result is handled on the main thread because it touches
                        // LiveData.
                        flow.collectLatest { result ->
                            withContext(Dispatchers.Main) {
                                MainThreadRefresher(this@BarcodeViewModel)(result)
                            }
                        }
                    }
                }
            }

            400 -> {
                // These .value writes run on the caller's dispatcher, so callers must be on the
                // main thread. The barcode info is reloaded before the code and state are posted,
                // so observers of the error state see the updated info.
                barcodeInfoFlow.value = barcodeRepository.getBarcodeInfo(tokenCipher)
                httpErrorCodeLiveData.value = it.httpErrorCode
                barcodeLiveData.value = ErrorResult("Error", it)
            }

            else -> {
                barcodeInfoFlow.value = barcodeRepository.getBarcodeInfo(tokenCipher)
                httpErrorCodeLiveData.value = it.httpErrorCode
                // Codes other than 400 and 401 pass null instead of the response.
                barcodeLiveData.value = ErrorResult("Error", null)

            }
        }
    }

    fun getCompatibilityInfo(
        telephonyManager: TelephonyManager,
        windowManager: WindowManager,
        getAppDetails: AppDetails,
        listener: BarcodeFragment,
        rpcPreference: RPCPreferenceUtilsImpl
    ) {
        // checkCompatibility and loadCompatibilityInfo both end here; every argument is forwarded
        // unchanged.
        compatibilityRepository.getCompatibilityInfo(
            telephonyManager,
            windowManager,
            getAppDetails,
            listener,
            rpcPreference
        )
    }

    @Throws(JSONException::class)
    fun postBeginnerLimit(levelValue: String?, json: JSONObject?) {
        // No level (fetchBeginnerLimit's empty reference, or a barcode without a level) posts a
        // null level 1 film, which clears the film. Any other level than "level_1" is built as a
        // level 2 film.
        if (levelValue == null) {
            level1LiveData.postValue(null)
        } else if (levelValue == "level_1") {
            // Round trip through JSON: the normalized string gets its defaults from
            // buildBeginnerLimitJson and is then parsed back into the film model.
            val beginnerLimitStr =
                buildBeginnerLimitJson(json, Level1::class.java)
            val level1 =  Gson().fromJson(beginnerLimitStr, Level1::class.java)
            level1LiveData.postValue(level1)
        } else {
            val beginnerLimitStr =
                buildBeginnerLimitJson(json, Level2::class.java)

            val level2 =  Gson().fromJson(beginnerLimitStr, Level2::class.java)
            level2LiveData.postValue(level2)
        }
    }

    companion object {
        // A helper function to check for null, empty, blank or zero width characters.
        fun isBlankIgnoringZeroWidth(value: String?): Boolean {
            return value?.replace("\u200B", "")?.isBlank() ?: true
        }

        // Reads [key] as a string, or null when it is absent or JSON null.
        private fun to_string(json: JSONObject, key: String): String? =
            if (json.has(key) && !json.isNull(key)) json.getString(key) else null

        @Throws(JSONException::class)
        fun buildBeginnerLimitJson(json: JSONObject?, clazz: Class<*>): String {
            val msg: String
            val secondaryTitle: String
            val secondaryBody: String
            // Nullable because only Level1 uses the primary fields, and they may stay null when
            // the JSON lacks them.
            var primaryTitle: String? = null
            var primaryBody: String? = null

            if (json != null) {
                // Extract msg, or use default
                msg = to_string(json, "msg")
                    .takeIf { !it.isNullOrBlank() }
                    ?: "使えるポイントに一部制限があります"

                // Extract primary fields
                primaryTitle = to_string(json, "primary_title")
                primaryBody = to_string(json, "primary_body")

                // Check if primary fields are blank (ignoring zero-width)
                if (isBlankIgnoringZeroWidth(primaryTitle)
                    || isBlankIgnoringZeroWidth(primaryTitle?.trim())
                    || isBlankIgnoringZeroWidth(primaryBody)
                    || isBlankIgnoringZeroWidth(primaryBody?.trim())
                ) {
                    primaryTitle = null
                    primaryBody = null
                }

                // Extract secondary fields; both fall back to the defaults if either is missing or blank
                val jsonSecondaryTitle = to_string(json, "secondary_title")
                val jsonSecondaryBody = to_string(json, "secondary_body")
                // Unlike the primary check, this uses plain isNullOrBlank, so a value made only of
                // U+200B counts as present and is kept.
                if (jsonSecondaryTitle.isNullOrBlank() || jsonSecondaryBody.isNullOrBlank()) {
                    secondaryTitle = "ポイント利用について"
                    secondaryBody = "登録から一定期間、お支払い時にご利用いただけるポイント数に制限があります"
                } else {
                    secondaryTitle = jsonSecondaryTitle
                    secondaryBody = jsonSecondaryBody
                }
            } else {
                msg = "使えるポイントに一部制限があります"
                secondaryTitle = "ポイント利用について"
                secondaryBody = "登録から一定期間、お支払い時にご利用いただけるポイント数に制限があります"
            }

            // Determine "body" for film
            val filmBody = if (json == null && clazz == Level1::class.java) {
                "登録から一定期間、お支払い時にご利用いただけるポイント数に制限があります"
            } else {
                primaryBody
            }
            val filmTitle = if (json == null && clazz == Level1::class.java) {
                "ポイント利用について"
            } else {
                primaryTitle
            }
            return if (clazz == Level1::class.java) {
                // Build first film
                val f1 = Level1(
                    msg = msg,
                    primaryTitle = filmTitle,
                    primaryBody = filmBody,
                    secondaryTitle = secondaryTitle,
                    secondaryBody = secondaryBody,
                    detailsUrl = "https://faq.example/detail/000032148?scid=help_beginner_limitation",
                    beginnerLimitLevel = "level_1"

                )
                Gson().toJson(f1)
            } else {
                // "level_2"
                // Build second film
                val f2 = Level2(
                    msg = msg,
                    secondaryTitle = secondaryTitle,
                    secondaryBody = secondaryBody,
                    detailsUrl = "https://faq.example/detail/000032148?scid=help_beginner_limitation",
                    beginnerLimitLevel = "level_2"
                )

                Gson().toJson(f2)
            }
        }

        /**
         * One formatter is shared by every call. Pattern Z reads offsets such as +0900, which is
         * why a colon offset is rewritten before parsing.
         */
        private val utcDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.JAPAN)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }

        fun parseDateToMillis(dateString: String): Long =
            if (dateString.isBlank()) {
                // Blank input, a failed parse and a null parse result all map to 0L, so callers
                // cannot tell them apart from the epoch itself.
                0L
            } else {
                try {
                    // Remove the colon in the timezone offset for parsing
                    val withoutColonOffset = dateString.replace(
                        "(\\+|\\-)\\d{2}:(\\d{2})$".toRegex()
                    ) { it.value.replace(":", "") }
                    utcDateFormat.parse(withoutColonOffset)?.time ?: 0L
                } catch (e: Exception) {
                    0L
                }
            }
    }
}
