/*
 * Success variant of BarcodeState. It carries the compatibility info, an optional barcode response
 * and a callApi flag, and toString labels it Success.
 */
package jp.co.valvilio.point.view.barcode

import jp.co.valvilio.point.model.barcode.BarcodeNumberInfoResponse
import jp.co.valvilio.point.model.compatibility.CompatibilityInfo

data class SuccessState(val compatibilityInfo: CompatibilityInfo?,
    val barcodeNumberInfoResponse: BarcodeNumberInfoResponse?,
    val callApi: Boolean) : BarcodeState() {

    override fun toString(): String =
        "Success(compatibilityInfo=$compatibilityInfo, barcodeNumberInfoResponse=$barcodeNumberInfoResponse, callApi=$callApi)"
}
