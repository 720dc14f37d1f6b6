/*
 * Returns the EmptyResponseBody marker for responses without bytes and passes every other body to
 * a lazily built delegate converter.
 */
package jp.co.sydato.crm.adk.data.service

import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody

import retrofit2.Converter

class EmptyResponseBodyConverter(private val delegateFactory: () -> Converter<ResponseBody, Any>) :
    Converter<ResponseBody, Any> {

    private val delegate: Converter<ResponseBody, Any> by lazy { delegateFactory() }

    override fun convert(value: ResponseBody): Any? {
        when (value.contentLength()) {
            -1L -> {
                val bytes = value.bytes()
                if (bytes.isEmpty()) return EmptyResponseBody
                // bytes() has consumed the original stream, so the delegate gets a fresh body with
                // the same content type.
                val safeValue = bytes.toResponseBody(value.contentType())
                return delegate.convert(safeValue)
            }
            0L -> return EmptyResponseBody
            else -> return delegate.convert(value)
        }
    }
}
