/*
 * Holds a linkage type and a one-time barcode, the barcode serialized under the key
 * onetime_barcode.
 */
package jp.co.sydato.crm.adk.data.service

import com.google.gson.annotations.SerializedName
import jp.co.sydato.crm.adk.util.Json

@Json
data class PostLinkageParam(
    var type: String = "",
    @SerializedName("onetime_barcode")
    var oneTimeBarcode: String = "",
)
