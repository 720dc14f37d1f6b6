package jp.co.valvilio.point.view.barcode

import jp.co.valvilio.point.model.barcode.BarcodeNumberInfoResponse

/**
 * Failed barcode state; the response is null when the request got no answer.
 */
class ErrorResult(val error: String, val barcodeNumberInfoResponse: BarcodeNumberInfoResponse?) :
    BarcodeState()
