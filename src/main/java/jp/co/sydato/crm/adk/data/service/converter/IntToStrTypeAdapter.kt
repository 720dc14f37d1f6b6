package jp.co.sydato.crm.adk.data.service.converter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import java.io.IOException

/**
 * Read the value as String and write it back as Int.
 */
class IntToStrTypeAdapter : TypeAdapter<String>() {
    @Throws(IOException::class)
    override fun read(`in`: JsonReader): String {
        // Accepts both numeric and string tokens from the reader.
        return `in`.nextString()
    }

    @Throws(IOException::class)
    override fun write(out: JsonWriter, value: String) {
        // Throws NumberFormatException if the value is not a whole number.
        out.value(value.toInt())
    }
}
