/*
 * Barcode kinds the bitmap helper can draw, each paired with its ZXing format.
 */
package jp.co.sydato.crm.adk.util

import com.google.zxing.BarcodeFormat

enum class BarcodeType(val value: BarcodeFormat) {
    CODABAR(BarcodeFormat.CODABAR),
    CODE_128(BarcodeFormat.CODE_128)
}
