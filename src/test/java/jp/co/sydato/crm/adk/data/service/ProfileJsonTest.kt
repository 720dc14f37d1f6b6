/*
 * Parses profile JSON with Gson into Profile and checks two conversions. The ISO birthday string
 * becomes a Date, read back here through a Calendar in the default time zone, and the gender
 * string becomes a Gender value; any value it does not know reads as null.
 */
package jp.co.sydato.crm.adk.data.service

import android.app.Application
import com.google.gson.Gson
import java.util.Calendar
import jp.co.sydato.crm.adk.data.service.converter.Gender
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The application class arrives with the app block; until then a plain Application hosts the test.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileJsonTest {

    @Test
    fun profileAnswerReadsBirthdayAndGender() {
        val profile = Gson().fromJson(
            """{"uuid":"u-1","authToken":"t","postalCode":"1500001","birthday":"1990-04-01T00:00:00+09:00","gender":"female"}""",
            Profile::class.java
        )
        val birthday = Calendar.getInstance().apply { time = profile.birthday!! }
        assertEquals(listOf(1990, Calendar.APRIL, 1),
            listOf(birthday[Calendar.YEAR], birthday[Calendar.MONTH], birthday[Calendar.DAY_OF_MONTH]))
        assertEquals(Gender.Female, profile.gender)
    }

    @Test
    fun unknownGenderReadsAsNone() {
        // The only field given is an unrecognised gender, and it comes out null rather than
        // failing the parse.
        assertNull(Gson().fromJson("""{"gender":"robot"}""", Profile::class.java).gender)
    }
}
