package jp.co.sydato.crm.adk.data.service.converter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonWriter

/**
 * A Base TypeAdapter that only reads, therefore [write] is disabled
 */
abstract class AppTypeAdapter<T> : TypeAdapter<T>() {
    /**
     * Writing emits nothing, so these adapters only serve for reading.
     */
    override fun write(out: JsonWriter?, value: T?) {}
}
