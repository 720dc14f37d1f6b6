/*
 * Checks the inbox and the stored notifications against the local marketing server. Inbox tests
 * queue type-4 messages on the user server, call fetch, which blocks until the fetch callback has
 * run, and then read ids back through getInboxes, whose three flags select unread, read and
 * deleted messages. Stored-notification tests hand payloads in with PushTestSupport.push, let
 * runSystem run the work they scheduled, and read the stored list as notificationIds.
 */
package com.minevel.inapp

import android.app.Application
import com.minevel.MarketingTestSupport
import com.minevel.PushTestSupport
import com.syleza.sdk.AiqInbox
import com.syleza.sdk.QG
import marketing.MarketingServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * O6: the inbox (messages of the user server, fetched, listed by status, bounded by the record
 * limit and their time window) and the stored notifications (handed pushes kept, listed, deleted).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [PushTestSupport.RecordingJobScheduler::class])
class InboxTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Epoch seconds, read afresh each time, so each message's window is relative to when it is
     * built.
     */
    private val now get() = System.currentTimeMillis() / 1000

    /** An inbox message (type 4) of the user server, open from [from] to [until] (epoch seconds). */
    private fun inbox(id: Long, from: Long = now - 60, until: Long = now + 3600) = JSONObject().put("notificationId", id)
        .put("messageType", 4).put("title", "Title $id").put("text", "Text $id").put("image", "").put("deepLink", "")
        .put("startTime", from).put("endTime", until).toString()

    /** Fetches the inbox as the app does and returns what the callback got. */
    private fun fetch(): Pair<Boolean, String> {
        // Set by the callback; the wait below polls it until the callback has run.
        var result: Pair<Boolean, String>? = null
        QG.fetchInboxMessages(app) { success, message -> result = success to message }
        MarketingTestSupport.idleUntil(10) { result != null }
        // The callback's success flag and message, for example true to "" on a normal fetch.
        return result!!
    }

    /**
     * Each true flag adds messages of that status; ids come back as strings.
     */
    private fun ids(unread: Boolean, read: Boolean, deleted: Boolean) =
        QG.getInboxes(unread, read, deleted).map { it.notificationId }

    @Test
    fun theInboxMessagesOfTheUserServerAreFetchedAndListedByStatus() {
        val server = PushTestSupport.start(app)
        server.userServer.addInApp(inbox(701))
        server.userServer.addInApp(inbox(702))

        assertEquals(true to "", fetch())
        // Both messages start unread, in the order they were added.
        assertEquals(listOf("701", "702"), ids(true, false, false))

        // Marking the first unread message read moves it from the unread list to the read one.
        QG.getInboxes(true, false, false).first().setStatus(app, AiqInbox.Status.READ)
        assertEquals(listOf("702"), ids(true, false, false))
        assertEquals(listOf("701"), ids(false, true, false))
    }

    @Test
    fun aFetchKeepsTheMessagesInTheirTimeWindowUpToTheRecordLimitAndTheirStatus() {
        val server = PushTestSupport.start(app)
        server.userServer.addInApp(inbox(711))
        server.userServer.addInApp(inbox(712))
        server.userServer.addInApp(inbox(713))
        // 714 opens in ten minutes and 715 ended a second ago, so only 711 to 713 are kept.
        server.userServer.addInApp(inbox(714, from = now + 600))
        server.userServer.addInApp(inbox(715, until = now - 1))
        fetch()
        assertEquals(listOf("711", "712", "713"), ids(true, true, true))

        // A deleted message stays deleted when fetched again; a lower limit drops the last first.
        QG.getInboxes(true, false, false).first().setStatus(app, AiqInbox.Status.DELETED)
        // With a limit of 2, 713 is dropped at once, before any refetch.
        QG.updateInboxRecordLimit(2)
        assertEquals(listOf("711", "712"), ids(true, true, true))
        // After refetching, 711 is still deleted and 712 still unread; 713 stays out under the
        // limit.
        fetch()
        assertEquals(listOf("711"), ids(false, false, true))
        assertEquals(listOf("712"), ids(true, false, false))
    }

    @Test
    fun aFetchTheUserServerRefusesReportsItsError() {
        // Points the user endpoint at a path the server does not serve.
        PushTestSupport.start(app) { server ->
            server.remoteConfig.config(MarketingTestSupport.APP_ID).getAsJsonObject("endpoints")
                .addProperty("user", server.baseUrl() + MarketingServer.USER + "/gone")
        }

        // The callback still reports true, with InvalidParameters as its message, and nothing is
        // stored.
        assertEquals(true to "InvalidParameters", fetch())
        assertEquals(emptyList<String>(), ids(true, true, true))
    }

    /**
     * Maps each entry of the stored array to its notificationId.
     */
    private fun stored(): List<Long> = QG.getInstance(app).getStoredNotifications().let { array ->
        (0 until array.length()).map { array.getJSONObject(it).getLong("notificationId") }
    }

    @Test
    fun handedPushesAreStoredListedAndDeleted() {
        PushTestSupport.start(app)
        val qg = QG.getInstance(app)
        qg.enablePushNotificationStorage()

        // Three pushes, 801 to 803, then runSystem runs the work they scheduled.
        for (id in 801L..803L) PushTestSupport.push(app, PushTestSupport.notificationPayload(id))
        PushTestSupport.runSystem(app)
        assertEquals(listOf(801L, 802L, 803L), stored())

        // Index 1 is the second stored entry, 802.
        qg.deleteNotificationAtIndex(1)
        assertEquals(listOf(801L, 803L), stored())
        qg.deleteStoredNotifications()
        assertEquals(emptyList<Long>(), stored())
    }

    @Test
    fun withoutStorageOnlyPushesWithAnExpiryAreStoredUpToTheMaximum() {
        PushTestSupport.start(app)
        val qg = QG.getInstance(app)
        // Storage is not enabled: 811 has no expiry, and 812 to 814 expire in ten minutes. With a
        // maximum of 2, 812 is dropped, leaving 813 and 814.
        qg.setMaxNumStoredNotifications(2)

        PushTestSupport.push(app, PushTestSupport.notificationPayload(811))
        for (id in 812L..814L) PushTestSupport.push(app, PushTestSupport.notificationPayload(id).put("expiry", now + 600))
        PushTestSupport.runSystem(app)

        assertEquals(listOf(813L, 814L), stored())
    }
}
