/*
 * Drives the barcode screen state from the cached compatibility info. It first resets
 * barcodeLiveData to empty. For each compatibility value from the database it then reports an
 * error, a plain success, a fresh network fetch or the cached barcode. collectLatest cancels the
 * block for an older value when a newer one arrives. The network fetch is launched in
 * viewModelScope, so it keeps running after that, and it reports through barcodeInfoFlow,
 * barcodeLiveData and handleBarcodeInfoResult.
 */
package jp.co.valvilio.point.view.barcode

import com.google.gson.Gson
import androidx.lifecycle.viewModelScope
import jp.co.valvilio.point.model.barcode.BarcodeNumberInfo
import jp.co.valvilio.point.model.barcode.BarcodeNumberInfoResponse
import jp.co.valvilio.point.model.compatibility.CompatibilityInfo
import jp.co.valvilio.point.util.TokenManager
import jp.co.valvilio.pointpartner.partnersdk.RPCPreferenceUtilsImpl
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * A true callApi forces the network path even while the cached barcode info is still valid.
 */
class CompatInfoCollectionJob(private val viewModel: BarcodeViewModel, private val callApi: Boolean,
    val rpcPreferences: RPCPreferenceUtilsImpl, private val tokenManager: TokenManager
) {

    suspend operator fun invoke() {
        viewModel.barcodeLiveData.value = BarcodeStateEmpty.instance
        val compatibilityInfoRef = ObjectRef<CompatibilityInfo> ()
        viewModel.compatibilityRepository.getCompatInfoFromDb().collectLatest { compatibilityInfo ->
            compatibilityInfoRef.element = compatibilityInfo
            // With no compatibility record, beginner limits are still fetched, but a DEVICE
            // UNKNOWN error is reported.
            if (compatibilityInfo == null) {
                viewModel.fetchBeginnerLimit()
                viewModel.barcodeLiveData.value = ErrorResult("DEVICE UNKNOWN", null)
            } else if (compatibilityInfo.compatibility == 1) {
                // A compatibility of 1 reports success with no barcode response, and this branch
                // never reads barcode info.
                viewModel.fetchBeginnerLimit()
                viewModel.barcodeLiveData.value = SuccessState(compatibilityInfoRef.element, null, false)
            } else {
                val currentTime = System.currentTimeMillis()
                val barcodeNumberInfo: BarcodeNumberInfo? =
                    viewModel.barcodeRepository.getBarcodeInfo(viewModel.tokenCipher)
                // Cached barcode info counts as expired 30 days after it was issued
                if ((barcodeNumberInfo?.issueAt != null && BarcodeViewModel.parseDateToMillis(
                        barcodeNumberInfo.issueAt
                    ) + 2592000000L < currentTime) || barcodeNumberInfo == null || barcodeNumberInfo.resultStatus == "MAINTENANCE" || callApi
                ) {
                    // The last call time is stamped only when the API status is SUCCESS or
                    // INPUT_ERROR and shouldCallApi() agrees. The fetch below runs either way.
                    if ((compatibilityInfoRef.element.apiStatus == "SUCCESS" || compatibilityInfoRef.element.apiStatus == "INPUT_ERROR") && rpcPreferences.shouldCallApi()) {
                        rpcPreferences.updateLastApiCallTime()
                    }
                    // This snapshot is needed because a later database emission can replace the
                    // ref's element while the fetch is still running.
                    val currentCompatibilityInfo = compatibilityInfoRef.element
                    viewModel.viewModelScope.launch {
                        // Clears the stale barcode, so the flow holds null until a result arrives.
                        viewModel.barcodeInfoFlow.value = null
                        tokenManager.barcodeNumberFlow()
                            .collectLatest { accessToken ->
                                if (accessToken == null) {
                                    // A null access token is skipped without changing any state.
                                    return@collectLatest
                                }
                                var barcodeNumberInfoResponse = viewModel.barcodeRepository.getBarcodeNumberInfo(
                                    viewModel.tokenCipher,
                                    accessToken,
                                    true
                                )
                                // No HTTP error code, or a SUCCESS status, counts as success. A
                                // response with httpErrorCode 500 and resultStatus SUCCESS still
                                // succeeds, and a null response also passes and falls back to the
                                // repository copy.
                                if (barcodeNumberInfoResponse?.httpErrorCode == null || barcodeNumberInfoResponse?.resultStatus == "SUCCESS") {
                                    var barcodeNumberInfo = if(barcodeNumberInfoResponse?.resultStatus == "SUCCESS"){
                                        // Round-tripping through Gson builds a BarcodeNumberInfo
                                        // from the fields whose names match.
                                        Gson().fromJson(Gson().toJson(barcodeNumberInfoResponse), BarcodeNumberInfo::class.java)
                                    } else Gson().fromJson(Gson().toJson(viewModel.barcodeRepository.getBarcodeNumberFromRepository()), BarcodeNumberInfo::class.java)
                                    // Success resets retryCount to 1, the value that
                                    // MainThreadRefresher increments from.
                                    viewModel.retryCount = 1
                                    viewModel.barcodeInfoFlow.value = barcodeNumberInfo
                                    viewModel.barcodeLiveData.value = SuccessState(currentCompatibilityInfo, barcodeNumberInfoResponse, true)
                                } else {
                                    viewModel.handleBarcodeInfoResult(barcodeNumberInfoResponse, tokenManager)
                                }
                            }
                    }
                } else {
                    // The cached info is recent and usable here, so it is shown without a network
                    // call.
                    val renewAfter = barcodeNumberInfo.renewAfter
                    // Only a renewAfter still in the future triggers the errorLiveData signal.
                    if (rpcPreferences.isPartnerFirstDisplayNeedApiCall() == true && renewAfter != null) {
                        val renewAfterInMillis = BarcodeViewModel.parseDateToMillis(renewAfter)
                        if (renewAfterInMillis > currentTime) {
                            viewModel.errorLiveData.value = Unit
                        }
                    }
                    // The cached info is copied into a response via Gson and marked SUCCESS, so
                    // SuccessState carries the same shape as a network result.
                    val barcodeInfoJson: String = Gson().toJson(barcodeNumberInfo)
                    val barcodeNumberInfoResponse =
                        Gson().fromJson(barcodeInfoJson, BarcodeNumberInfoResponse::class.java)
                    barcodeNumberInfoResponse.resultStatus = "SUCCESS"
                    viewModel.barcodeInfoFlow.value = barcodeNumberInfo
                    // Marks the published object as coming from cached data.
                    viewModel.barcodeInfoFlow.value?.fromCacheData = true
                    // callApi is false because this success came without an API call.
                    viewModel.barcodeLiveData.value = SuccessState(compatibilityInfoRef.element, barcodeNumberInfoResponse, false)
                }
            }
        }
    }
}
