/*
 * Gson adapter for Int fields: reads numbers, writes them as strings.
 */
package jp.co.sydato.crm.adk.data.service.converter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import java.io.IOException

/**
 * Convert String to int
 */
class StrToIntTypeAdapter : TypeAdapter<Int>() {
    @Throws(IOException::class)
    override fun write(out: JsonWriter, value: Int) {
        // Output is quoted, e.g. 7 becomes "7".
        out.value(value.toString())
    }

    @Throws(IOException::class)
    override fun read(`in`: JsonReader): Int {
        // nextInt also parses quoted text, so "42" reads as 42.
        return `in`.nextInt()
    }
}
