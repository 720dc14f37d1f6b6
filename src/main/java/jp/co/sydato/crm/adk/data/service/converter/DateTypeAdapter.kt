/*
 * Gson adapter between JSON epoch seconds and Date milliseconds.
 */
package jp.co.sydato.crm.adk.data.service.converter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import java.io.IOException
import java.util.Date

/**
 * Adapt timestamp in seconds to date time
 */
class DateTypeAdapter : TypeAdapter<Date>() {
    /**
     * Scales seconds by 1000, e.g. 1700 becomes 1700000 ms.
     */
    @Throws(IOException::class)
    override fun read(`in`: JsonReader) = Date(`in`.nextLong() * 1000)

    @Throws(IOException::class)
    override fun write(out: JsonWriter, value: Date) {
        // Integer division truncates, so 1999 ms writes 1.
        out.value(value.time / 1000)
    }
}
