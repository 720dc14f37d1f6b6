/*
 * Seeds two stores with the same 07:00–21:00 hours, only store 1 having condition 1, and fixes the
 * test server's clock at 10:00 today. It then checks StoresService's store search by map bounds
 * and the pickup times of store 1.
 */
package jp.co.sydato.crm.adk.data.service

import android.app.Application
import backend.Stores
import java.time.Clock
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.app
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.await
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Store search by area and the pickup times of a store. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoresServiceTest {

    private val application = RuntimeEnvironment.getApplication()
    private val server = BackendTestSupport.start(application) { server ->
        server.stores.condition(1, "Wi-Fi")
        server.stores.store(Stores.Store(1, "丸の内店", 35.68, 139.76, "07:00", "21:00", listOf(1)))
        server.stores.store(Stores.Store(2, "梅田店", 34.70, 135.50, "07:00", "21:00", listOf()))
        // Today's date at 10:00 in the system zone puts the clock within the stores' hours and
        // makes the first slot predictable.
        val tenOClock = LocalDate.now().atTime(LocalTime.of(10, 0)).atZone(ZoneId.systemDefault()).toInstant()
        server.clock = Clock.fixed(tenOClock, ZoneId.systemDefault())
    }

    @Test
    fun theOrderStoresAreThoseInsideTheMapBoundsOrAllWithoutBounds() {
        val tokyo = mapOf("sw_lat" to 35.0, "sw_lon" to 139.0, "ne_lat" to 36.0, "ne_lon" to 140.0)
        // Store 1 at 35.68, 139.76 lies inside the 35–36 by 139–140 box; store 2 at 34.70, 135.50
        // does not.
        val inside = await(app<StoresService>().getOrderStores(tokyo)).values().single()
        assertEquals(listOf("丸の内店"), inside.map { it.name })
        assertEquals(listOf(1), inside.single().eligibleCondition)
        assertEquals(listOf(1, 2), await(app<StoresService>().getOrderStores(null)).values().single().map { it.id })
    }

    @Test
    fun pickupTimesRunEveryTenMinutesFromAfterTheWaitUntilTheStoreStops() {
        val times = await(app<StoresService>().getStoreTimes("1")).values().single().times
        // From 10:00 the first slot is 10:10 and slots are ten minutes apart; the last one, 20:50,
        // is the final slot before 21:00.
        assertEquals(listOf("10:10", "10:20"), times.take(2))
        assertEquals("20:50", times.last())
    }
}
