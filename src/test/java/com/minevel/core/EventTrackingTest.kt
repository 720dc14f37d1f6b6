/*
 * Logs events through QG's logEvent overloads and reads back what the collector received. Value
 * and currency land as top-level vts and vtsCurr fields, and parameters sit under a parameters
 * object. A purchase with items also yields one qg_cvt_purchase event per item. Refused names, an
 * unknown currency and a malformed conversion are checked by their absence once a trailing marker
 * event has arrived. A link's UTM values are followed onto later events, and a changed collector
 * salt shows a refused upload kept until qg.flush.
 */
package com.minevel.core

import android.app.Application
import android.net.Uri
import com.minevel.MarketingTestSupport
import com.minevel.PushTestSupport
import com.minevel.sdk.Minevel
import com.syleza.sdk.QG
import marketing.Collector
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * O8: events logged through QG's overloads reach the collector with their parameters, value and
 * currency (a conversion also as one event per item); the names and currencies the SDK drops; an
 * opened link's UTM parameters as the attribution of later events; an upload the collector refuses
 * stays with the SDK until the next flush.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [PushTestSupport.RecordingJobScheduler::class])
class EventTrackingTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun eventsLoggedThroughQgReachTheCollectorWithTheirParametersValueAndCurrency() {
        val server = PushTestSupport.start(app)
        val qg = QG.getInstance(app)

        qg.logEvent("menu_opened")
        qg.logEvent("points_viewed", 120.0)
        qg.logEvent("coupon_used", JSONObject().put("coupon", "C-1"))
        qg.logEvent("card_charged", JSONObject().put("card", "prepaid"), 3000.0)
        qg.logEvent("tip_given", 100.0, "JPY")
        qg.logEvent("order_placed", JSONObject().put("store", "S-1"), 560.0, "USD")
        val items = JSONArray().put(JSONObject().put("sku", "A")).put(JSONObject().put("sku", "B"))
        // The items array is what yields one qg_cvt_purchase per element; the last two arguments
        // are passed as null and false.
        qg.logEvent("purchase", JSONObject().put("items", items), 800.0, "JPY", null, false)

        // Waits on the two per-item events; single() below then requires every other name to have
        // arrived exactly once.
        MarketingTestSupport.idleUntil { server.collector.events("qg_cvt_purchase").size == 2 }
        fun event(name: String) = server.collector.events(name).single()
        // Even the plain overload carries the user's Minevel id as userId.
        assertEquals(qg.getMinevelId(), event("menu_opened")["userId"].asString)
        assertEquals(120.0, event("points_viewed")["vts"].asDouble, 0.0)
        assertEquals("C-1", event("coupon_used").getAsJsonObject("parameters")["coupon"].asString)
        assertEquals("prepaid", event("card_charged").getAsJsonObject("parameters")["card"].asString)
        assertEquals(3000.0, event("card_charged")["vts"].asDouble, 0.0)
        assertEquals("JPY", event("tip_given")["vtsCurr"].asString)
        assertEquals(listOf("S-1", "USD"), event("order_placed").let {
            listOf(it.getAsJsonObject("parameters")["store"].asString, it["vtsCurr"].asString)
        })
        assertEquals(800.0, event("purchase")["vts"].asDouble, 0.0)
        // One event per item in array order, each item's own fields as its parameters: A, then B.
        assertEquals(listOf("A", "B"), server.collector.events("qg_cvt_purchase").map {
            it.getAsJsonObject("parameters")["sku"].asString
        })
    }

    @Test
    fun badEventNamesAndConversionParametersAreDroppedAndAnOddCurrencyIsLeftOut() {
        val server = PushTestSupport.start(app)
        val qg = QG.getInstance(app)

        // A dot in the name is refused.
        qg.logEvent("menu.opened")
        // 65 characters, one over the 64 the final assertion allows.
        qg.logEvent("e".repeat(65))
        // YEN! is not accepted as a currency: the event still goes out with its value 100 but
        // without vtsCurr.
        qg.logEvent("tip_left", 100.0, "YEN!")
        // The parameters hold cart instead of items, so the whole purchase is dropped rather than
        // sent without its per-item events.
        qg.logEvent("purchase", JSONObject().put("cart", JSONObject().put("sku", "A")), 800.0, "JPY", null, false)
        // Serves as the end marker of the wait below.
        qg.logEvent("last")

        MarketingTestSupport.idleUntil { server.collector.events("last").isNotEmpty() }
        val tip = server.collector.events("tip_left").single()
        assertEquals(100.0, tip["vts"].asDouble, 0.0)
        assertFalse(tip.has("vtsCurr"))
        val names = server.collector.eventNames()
        // Searches every name the collector took, so none of the three refused events may appear.
        assertFalse(names.any { it == "menu.opened" || it.length > 64 || it == "purchase" })
    }

    @Test
    fun anOpenedLinksUtmParametersAreLoggedAndGoWithLaterEvents() {
        val server = PushTestSupport.start(app)

        // cs, cm and cn in the link become utm_source, utm_medium and utm_campaign.
        Minevel.handleUriOpened(Uri.parse("https://tullys.example/menu?cs=newsletter&cm=email&cn=winter"))
        QG.getInstance(app).logEvent("menu_viewed")

        MarketingTestSupport.idleUntil { server.collector.events("menu_viewed").isNotEmpty() }
        // Opening the link is logged as an event of its own.
        val opened = server.collector.events("aiq_deep_link_redirected").single().getAsJsonObject("parameters")
        assertEquals(listOf("newsletter", "email", "winter"), listOf("utm_source", "utm_medium", "utm_campaign").map { opened[it].asString })
        val later = server.collector.events("menu_viewed").single()
        // The same three values are copied onto the top level of a later event.
        assertEquals(listOf("newsletter", "email", "winter"), listOf("utm_source", "utm_medium", "utm_campaign").map { later[it].asString })
    }

    @Test
    fun eventsTheCollectorRefusesForTheirSignatureStayWithTheSdkUntilTheNextFlush() {
        val server = PushTestSupport.start(app)
        val qg = QG.getInstance(app)
        // A salt the SDK does not share makes the collector refuse the upload's signature.
        server.collector.salt = "rotated-secret"

        qg.logEvent("order_placed")
        // A refusal shows the upload was tried before the event is checked as missing.
        MarketingTestSupport.idleUntil { server.collector.refused() > 0 }
        assertTrue(server.collector.events("order_placed").isEmpty())

        // With the shared salt back, the held event must go out on the explicit flush.
        server.collector.salt = Collector.SALT
        qg.flush()
        MarketingTestSupport.idleUntil { server.collector.events("order_placed").isNotEmpty() }
        // Exactly one: the refused upload did not also get through, and the flush did not send it
        // twice.
        assertEquals(1, server.collector.events("order_placed").size)
    }
}
