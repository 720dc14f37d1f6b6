/*
 * Gson adapter converting date strings to Date and back via parseDate and formatDate.
 */
package jp.co.sydato.crm.adk.data.service.converter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import java.io.IOException
import java.util.Date

import jp.co.sydato.crm.adk.util.formatDate
import jp.co.sydato.crm.adk.util.parseDate

/**
 * Convert date time with time zone to normal date time.
 */
class TimeZoneDateTypeAdapter : TypeAdapter<Date>() {

    /**
     * A JSON null token makes nextString throw.
     */
    @Throws(IOException::class)
    override fun read(`in`: JsonReader): Date = `in`.nextString().parseDate()

    @Throws(IOException::class)
    override fun write(out: JsonWriter?, value: Date?) {
        // A null writer writes nothing; a null Date still reaches formatDate.
        out?.value(value.formatDate())
    }
}
