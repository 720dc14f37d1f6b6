/*
 * Converts between Date and the yyyy-MM-dd and HH:mm text forms. Each call builds a new
 * Japanese-locale SimpleDateFormat, and failures return null, or an empty string when formatting,
 * instead of throwing.
 */
package jp.co.sydato.crm.adk.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateParser {

    @JvmStatic
    fun parseDate(string: String): Date? {
        // The parser is lenient, so an out-of-range month or day rolls over into a later date
        // instead of failing.
        return try {
            val df = SimpleDateFormat("yyyy-MM-dd", Locale.JAPANESE)
            df.parse(string)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun formatDate(date: Date?): String {
        val df = SimpleDateFormat("yyyy-MM-dd", Locale.JAPANESE)
        return date?.let { df.format(it) } ?: ""
    }

    @JvmStatic
    fun parseTime(string: String): Date? {
        return try {
            val cal = Calendar.getInstance()

            val df = SimpleDateFormat("HH:mm", Locale.JAPANESE)
            val d = df.parse(string)

            // Keep today's date, take only the time of day from the parsed value
            d?.let {
                val y = cal[Calendar.YEAR]
                val doy = cal[Calendar.DAY_OF_YEAR]
                cal.time = it
                cal[Calendar.YEAR] = y
                cal[Calendar.DAY_OF_YEAR] = doy
            }

            cal.time
        } catch (e: Exception) {
            null
        }
    }
}

/**
 * [DateParser.parseDate] for a value that must be a date.
 */
fun String.parseDate(): Date = DateParser.parseDate(this) ?: throw ParseException(this, 0)
