/*
 * Sets user attributes through QG and reads them back from the collector's profile stored under
 * the Minevel id. Each test waits on the last attribute it set before checking the rest. Refused
 * values show up as missing keys, and a null shows up as a JSON null. The renewal test waits for
 * AIQUA's config fetch, renews the id and sets a user id. It then restarts, because the renewal
 * clears the stored config, and expects the profile under the new id.
 */
package com.minevel.core

import android.app.Application
import com.minevel.MarketingTestSupport
import com.minevel.PushTestSupport
import com.minevel.aiqua.sdk.QuantumCoordinator
import com.syleza.sdk.QG
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * O7: the user's id and attributes set through QG reach the collector as the profile of the
 * user's Minevel id; values the SDK refuses; a renewed Minevel id.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [PushTestSupport.RecordingJobScheduler::class])
class UserAttributesTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun theUsersIdAndAttributesSetThroughQgReachTheCollectorAsItsProfile() {
        val server = PushTestSupport.start(app)
        val qg = QG.getInstance(app)

        qg.setUserId("member-1")
        qg.setCustomUserParameter("card", "4000123412341234")
        qg.setName("Hanako Yamada")
        qg.setFirstName("Hanako")
        qg.setLastName("Yamada")
        qg.setEmail("hanako@example.com")
        qg.setPhoneNumber("0312345678")
        qg.setCity("Tokyo")
        qg.setDayOfBirth(3)
        qg.setMonthOfBirth(4)
        qg.setYearOfBirth(1990)

        // Waits for year_of_birth, the last attribute set.
        MarketingTestSupport.idleUntil { server.collector.profile(qg.getMinevelId())?.has("year_of_birth") == true }
        val profile = server.collector.profile(qg.getMinevelId())!!
        assertEquals("member-1", profile["user_id"].asString)
        assertEquals("4000123412341234", profile["card"].asString)
        assertEquals("Hanako Yamada", profile["name"].asString)
        assertEquals("Hanako", profile["first_name"].asString)
        assertEquals("Yamada", profile["last_name"].asString)
        assertEquals("hanako@example.com", profile["email"].asString)
        // The phone number is stored under phoneNo, unlike the snake_case keys of the others.
        assertEquals("0312345678", profile["phoneNo"].asString)
        assertEquals("Tokyo", profile["city"].asString)
        assertEquals(listOf(3, 4, 1990), listOf("day_of_birth", "month_of_birth", "year_of_birth").map { profile[it].asInt })
    }

    @Test
    fun aNullValueIsSentAsClearedWhileTheReservedKeyAndNonPrimitiveValuesAreDropped() {
        val server = PushTestSupport.start(app)
        val qg = QG.getInstance(app)

        // A null is sent as a JSON null, clearing the email.
        qg.setEmail(null)
        // gcmId is a reserved key and is dropped.
        qg.setCustomUserParameter("gcmId", "token-from-app")
        // A list is not a primitive value and is dropped.
        qg.setCustomUserParameter("cards", listOf("a", "b"))
        // Set last so its arrival ends the wait below.
        qg.setCustomUserParameter("last", true)

        MarketingTestSupport.idleUntil { server.collector.profile(qg.getMinevelId())?.has("last") == true }
        val profile = server.collector.profile(qg.getMinevelId())!!
        assertTrue(profile["email"].isJsonNull)
        assertFalse(profile.has("gcmId"))
        assertFalse(profile.has("cards"))
    }

    @Test
    fun afterTheMinevelIdIsRenewedTheAttributesSetGoToTheNewId() {
        PushTestSupport.start(app)
        // AIQUA's own config fetch of the start is over (it would store the config again).
        MarketingTestSupport.idleUntil {
            // The coordinator's recommender field, read by reflection, is set only once its config
            // fetch is over.
            MarketingTestSupport.getField(QuantumCoordinator.getInstance(app), "recommender") != null
        }
        val qg = QG.getInstance(app)
        val oldId = qg.getMinevelId()

        // Gives the user a new Minevel id; the user id set next belongs to it.
        qg.renewUserId()
        qg.setUserId("member-2")
        val newId = qg.getMinevelId()
        assertNotEquals(oldId, newId)

        // The renewal clears the SDK's stored data, the fetched config with it: the next start
        // fetches the config again and sends the profile kept for the new id.
        val server = PushTestSupport.start(app)
        // The profile for the new id arrives only after the restart fetches the config again.
        MarketingTestSupport.idleUntil { server.collector.profile(newId)?.has("user_id") == true }
        assertEquals("member-2", server.collector.profile(newId)!!["user_id"].asString)
    }
}
