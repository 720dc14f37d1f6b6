/*
 * Converts Gender for Gson in two encodings: read maps strings such as male and not_selected, and
 * write emits numeric codes. Gson's nextString returns a number token as its text. So Male,
 * written as 1, reads back as "1", matches no case and becomes null.
 */
package jp.co.sydato.crm.adk.data.service.converter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import java.io.IOException

/**
 * A gender enum type adapter
 */
class GenderTypeAdapter : TypeAdapter<Gender>() {

    companion object {
        private const val GENDER_MALE = 1
        /**
         * Written codes differ from read strings: female writes as 0, male as 1.
         */
        private const val GENDER_FEMALE = 0
        private const val GENDER_OTHER = 2
        private const val GENDER_UN_ANSWERED = 3
    }

    @Throws(IOException::class)
    override fun read(`in`: JsonReader?): Gender? {

        // A JSON null or number token throws here, not returns null.
        val gender = `in`?.nextString()
        if (gender != null) {
            // Unrecognised strings give null rather than an error.
            return when (gender) {
                "male" -> Gender.Male
                "female" -> Gender.Female
                "not_selected" -> Gender.Other
                "unanswered" -> Gender.UnAnswered
                else -> null
            }
        }
        // Reached only with a null reader, since nextString never returns null.
        return null
    }

    @Throws(IOException::class)
    override fun write(out: JsonWriter?, value: Gender) {
        // A when over the enum with no else must be exhaustive, so a new Gender entry stops
        // compilation here until it has a code.
        val gender = when (value) {
            Gender.Male -> GENDER_MALE
            Gender.Female -> GENDER_FEMALE
            Gender.Other -> GENDER_OTHER
            Gender.UnAnswered -> GENDER_UN_ANSWERED
        }
        out?.value(gender)
    }
}
