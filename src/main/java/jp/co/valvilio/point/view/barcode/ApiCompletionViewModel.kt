package jp.co.valvilio.point.view.barcode

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CompletableDeferred

/**
 * Shared by the fragments of the barcode screen: the pending results of the first display's API
 * calls, the points (first) and the barcode (second). Each is completed only once.
 */
class ApiCompletionViewModel : ViewModel() {
    var firstApiResult: CompletableDeferred<ApiResult>? = null
    var secondApiResult: CompletableDeferred<ApiResult>? = null
}
