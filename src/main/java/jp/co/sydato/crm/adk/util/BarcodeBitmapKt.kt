/*
 * Renders a string as a one-dimensional barcode bitmap of the requested size. The type picks a
 * ZXing writer, and its bit matrix is copied row by row into an ARGB pixel array. Bars become
 * black and all other pixels become transparent; if encoding fails, every pixel is transparent.
 */
package jp.co.sydato.crm.adk.util

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.oned.CodaBarWriter
import com.google.zxing.oned.Code128Writer

fun createBarcodeBitmap(
    source: String,
    width: Int,
    height: Int,
    type: BarcodeType
): Bitmap {
    val writer = createBarcodeReader(type)
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val pixels = IntArray(width * height)

    val bitMatrix = try {
        writer.encode(source, type.value, width, height)
    } catch (e: Exception) {
        null
    }

    for (y in 0 until height) {
        // Row-major index: with width 300, pixel (5, 2) lands at 2 * 300 + 5 = 605.
        val offset = y * width
        for (x in 0 until width) {
            // Set bars black, everything else transparent
            pixels[offset + x] = if (bitMatrix?.get(x, y) == true)
                Color.BLACK
            else Color.parseColor("#00ffffff")
        }
    }
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
    return bitmap
}

private fun createBarcodeReader(type: BarcodeType) =
    when (type) {
        BarcodeType.CODABAR -> CodaBarWriter()
        BarcodeType.CODE_128 -> Code128Writer()
    }
