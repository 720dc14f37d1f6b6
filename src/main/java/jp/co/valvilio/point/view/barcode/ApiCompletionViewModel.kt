/*
 * Two nullable deferred slots stay null until some caller assigns them. Fragments sharing this
 * ViewModel then await or complete the same instances.
 */
package jp.co.valvilio.point.view.barcode

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CompletableDeferred

/**
 * Shared by the fragments of the barcode screen: the pending results of the first display's API
 * calls, the points and the barcode. Each is completed only once.
 */
class ApiCompletionViewModel : ViewModel() {
    var pointsApiResult: CompletableDeferred<ApiResult>? = null
    var barcodeApiResult: CompletableDeferred<ApiResult>? = null
}
