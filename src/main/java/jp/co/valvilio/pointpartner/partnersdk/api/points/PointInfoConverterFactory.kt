/*
 * Plugs into Retrofit so that responses declared as PointInfoResponse are parsed from a CSV line
 * rather than by another converter. For any other type the factory returns null, which makes
 * Retrofit try its next converter factory.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.points

import java.io.BufferedReader
import java.io.InputStreamReader
import java.lang.reflect.Type

import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

internal class PointInfoConverterFactory : Converter.Factory() {
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {

        if (type != PointInfoResponse::class.java) return null

        return Converter<ResponseBody, PointInfoResponse> { responseBody: ResponseBody ->
            responseBody.parseResponse()
        }
    }

}

// Reads the first line as comma-separated fixed, unfixed, term and rCash values.
private fun ResponseBody.parseResponse() : PointInfoResponse? {
    val reader = BufferedReader(InputStreamReader(this.byteStream()))
    val line = reader.readLine() ?: return null
    val csvValues = line.split(",")
    // Values after the fourth are ignored, so "10,2,5,3,9" still yields fixed 10, unfixed 2, term
    // 5 and rCash 3.
    if (csvValues.size < 4) {
        println("Invalid CSV format: Not enough values")
        return null
    }

    // Any field that isn't a plain integer, such as " 10" with a space or "1.5", ends parsing with
    // null instead of throwing.
    return try {
        val fixedPoint = csvValues[0].toInt()
        val unfixedPoint = csvValues[1].toInt()
        val termPoint = csvValues[2].toInt()
        val rCash = csvValues[3].toInt()
        PointInfoResponse(
            fixedPoint = fixedPoint,
            unfixedPoint = unfixedPoint,
            termPoint = termPoint,
            rCash = rCash
        )
    } catch (e: NumberFormatException) {
        println("Invalid CSV format: NumberFormatException")
        null
    }

}
