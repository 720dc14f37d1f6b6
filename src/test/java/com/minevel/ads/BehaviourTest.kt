/*
 * Robolectric tests of behaviour logging: each starts the SDK, opens a plain Activity whose
 * content is a ListView as the logged page, and reads the server's record through
 * server.behaviour. Most waits poll with idleUntil, and two depend on the clock: one gives the
 * SDK's 50 ms scroll filter time to pass, the other puts the session-reset moment in the past.
 */
package com.minevel.ads

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.ListView
import com.google.gson.JsonParser
import com.minevel.MarketingTestSupport.idleUntil
import com.minevel.PushTestSupport
import com.minevel.sdk.Minevel
import com.minevel.sdk.aideal.Attributes
import com.minevel.sdk.aideal.PageType
import marketing.Behaviour.Received
import marketing.MarketingServer
import marketing.RemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * O11: behaviour logging of a page over socket.io: the page's init answered with device, session
 * and page ids, its scrolls and its hiding sent as behaviours, the socket left when logging stops;
 * the session kept from page to page until the session-reset broadcast ends it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BehaviourTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun page(): Pair<ActivityController<Activity>, ListView> {
        // setup() takes the activity through create, start and resume, so the page is showing when
        // logging starts.
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val list = ListView(controller.get())
        controller.get().setContentView(list)
        return controller to list
    }

    /**
     * Every page reports logged in, which the first test checks as is_login.
     */
    private fun attributes(type: PageType) = Attributes.Builder().pageType(type).loggedIn(true).build()

    /** The [count]th init received, once its ack has been taken (the SDK then sends its minevel id). */
    private fun init(server: MarketingServer, count: Int): Received {
        // Waits on the number of minevel_id messages; with count 2 it then returns the second
        // init, at index 1.
        idleUntil(30) { server.behaviour.received("minevel_id").size == count }
        return server.behaviour.received("init")[count - 1]
    }

    @Test
    fun aLoggedPageSendsItsInitScrollsAndHidingAndLeavesWhenStopped() {
        val server = PushTestSupport.start(app)
        val (controller, list) = page()

        Minevel.aiDeal.startLogging(controller.get(), list, attributes(PageType.ITEM))
        val init = init(server, 1).data().asJsonObject
        val connected = System.currentTimeMillis()
        idleUntil(30) { System.currentTimeMillis() > connected + 50 } // scrolls within 50 ms of the last entry are dropped
        // Scrolls to y = 400, the value the wait below looks for in entry slot 6.
        list.scrollTo(0, 400)
        // Pausing and stopping hides the page, which produces the final hidden entry asserted
        // below.
        controller.pause().stop()
        // entries [time, {type: true}, visibility, x, y, 0, scroll, 0, diff]; a batch sent before the
        // page connected (the app's state at configure) may come first
        val behaviours = { server.behaviour.received("user_behavior").flatMap { it.data().asJsonArray }.map { JsonParser.parseString(it.asString).asJsonArray } }
        // Waits for an entry whose type object has scroll and whose scroll slot holds 400; earlier
        // entries without it are ignored.
        idleUntil(30) { behaviours().any { it[1].asJsonObject.has("scroll") && it[6].asInt == 400 } }
        Minevel.aiDeal.stopLogging(controller.get())

        assertEquals("""["item"]""", init.get("page_types").toString())
        assertEquals(true, init.get("is_login").asBoolean)
        assertEquals(Minevel.minevelId, server.behaviour.received("minevel_id").single().data().asJsonObject.get("minevel_id").asString)
        // The hiding came after the scroll, so the last entry's visibility slot reads hidden.
        assertEquals("hidden", behaviours().last()[2].asString)
        // Exactly one leave is expected, for the namespace named after the API key, once logging
        // stops.
        idleUntil(30) { server.behaviour.left() == listOf("/" + RemoteConfig.AIDEAL_API_KEY) }
        assertTrue(server.collector.eventNames().contains("mobile_screen_viewed"))
    }

    @Test
    fun theSessionLastsFromPageToPageUntilTheResetBroadcastEndsIt() {
        val server = PushTestSupport.start(app)
        val sent = listOf(PageType.TOP, PageType.CART, PageType.ITEM).mapIndexed { index, type ->
            if (index == 2) {
                app.sendBroadcast(Intent("com.minevel.aideal.RESET_SESSION").putExtra("timer", 0))
                // Idling the main looper delivers the broadcast before the reset time is taken.
                shadowOf(Looper.getMainLooper()).idle()
                val reset = System.currentTimeMillis()
                idleUntil(30) { System.currentTimeMillis() > reset } // a session lasting 0 s is over once that moment is past
            }
            Minevel.aiDeal.startLogging(page().first.get(), attributes(type))
            // index + 1 because init counts from 1: page 0 waits for the first init.
            init(server, index + 1).data().asJsonObject
        }

        // The first page sends no ids; the second carries the uuid and a session- id; after the
        // reset the third keeps the uuid but has no usid.
        assertTrue(!sent[0].has("uuid") && !sent[0].has("usid"))
        assertEquals(sent[1].get("uuid"), sent[2].get("uuid"))
        assertTrue(sent[1].get("usid").asString.startsWith("session-"))
        assertTrue(!sent[2].has("usid"))
    }

    @Test
    fun aPageStartedWhileDataCollectionIsOffIsNotLogged() {
        val server = PushTestSupport.start(app)

        // With collection off the SEARCH page is dropped, so the first init the server sees is the
        // CART page's.
        Minevel.aiDeal.setDataCollection(false)
        Minevel.aiDeal.startLogging(page().first.get(), attributes(PageType.SEARCH))
        Minevel.aiDeal.setDataCollection(true)
        Minevel.aiDeal.startLogging(page().first.get(), attributes(PageType.CART))

        assertEquals("""["cart"]""", init(server, 1).data().asJsonObject.get("page_types").toString())
        // Exactly one init: the SEARCH page is not sent later once collection is back on.
        assertEquals(1, server.behaviour.received("init").size)
    }
}
