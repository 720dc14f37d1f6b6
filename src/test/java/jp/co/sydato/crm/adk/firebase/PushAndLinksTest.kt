/*
 * Drives the app's messaging service, message screen, launcher and main screen under
 * AppTestRunner, with Robolectric shadows recording job scheduling, analytics events and the FCM
 * token. Deep links go through link(): the launcher is built with the link, and the intent it
 * starts is taken from the shadow application's queue. That intent is checked to resolve to
 * MainActivity and is handed to the running main screen as a new intent. Cold starts add the
 * loading screen in between. Because the started-activity queue is shared, drain() empties it
 * before each link.
 */
package jp.co.sydato.crm.adk.firebase

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.google.firebase.messaging.RemoteMessage
import com.minevel.PushTestSupport
import com.minevel.sdk.Minevel
import com.syleza.sdk.QG
import jp.co.sydato.crm.adk.AppTestRunner
import jp.co.sydato.crm.adk.AppTestSupport
import jp.co.sydato.crm.adk.AppTestSupport.app
import jp.co.sydato.crm.adk.AppTestSupport.click
import jp.co.sydato.crm.adk.AppTestSupport.idleUntil
import jp.co.sydato.crm.adk.AppTestSupport.visibleTexts
import jp.co.sydato.crm.adk.data.PushTokenManager
import jp.co.sydato.crm.adk.di.AppKodeinModule
import jp.co.sydato.crm.adk.ui.LauncherActivity
import jp.co.sydato.crm.adk.ui.bean.benefit.BenefitActivity
import jp.co.sydato.crm.adk.ui.bean.club.BeansClubActivity
import jp.co.sydato.crm.adk.ui.bean.roulette.RouletteActivity
import jp.co.sydato.crm.adk.ui.loading.LoadingActivity
import jp.co.sydato.crm.adk.ui.main.MainActivity
import jp.co.sydato.crm.adk.ui.menu.MenuActivity
import jp.co.sydato.crm.adk.ui.order.OrderHistoryActivity
import jp.co.sydato.crm.adk.ui.web.WebViewActivity
import jp.co.tullys.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Push and deep links (M1-M4): a message handed to the app's messaging service (the marketing SDK's and the
 * app's own), a new FCM token, the foreground push dialog, and each deep-link action, against the stand-ins.
 */
@RunWith(AppTestRunner::class)
@Config(shadows = [PushTestSupport.RecordingJobScheduler::class, AnalyticsStandIn::class, FcmStandIn::class])
class PushAndLinksTest {

    /**
     * AnalyticsStandIn keeps its events in a companion list, so each test starts from an empty
     * one.
     */
    @org.junit.Before
    fun forgetEvents() = AnalyticsStandIn.reset()

    /** The app's messaging service, found as FCM finds it (the package's MESSAGING_EVENT service). */
    private fun service(): AppFirebaseMessagingService {
        // Resolving the messaging intent within the app's package checks that the manifest
        // registers the service FCM would call; the service is then built and created fresh.
        val found = app.packageManager.resolveService(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
        assertEquals(AppFirebaseMessagingService::class.java.name, found?.serviceInfo?.name)
        return Robolectric.buildService(AppFirebaseMessagingService::class.java).create().get()
    }

    /**
     * Waits for the marketing SDK to report Ready before sending anything it handles.
     */
    private fun sdkReady() = idleUntil { Minevel.initializationState.value == Minevel.InitializationState.Ready }

    /** A notification message as FCM hands it to the service. */
    private fun notification(title: String, body: String) = RemoteMessage.Builder("sender@fcm.googleapis.com")
        .setMessageId("m-1").build().also {
            // RemoteMessage has no builder for notifications: its bundle carries them under FCM's keys.
            val bundle = RemoteMessage::class.java.getDeclaredField("bundle").apply { isAccessible = true }.get(it) as android.os.Bundle
            // Sets the keys under which FCM reads a notification's flag, title and body.
            bundle.putString("gcm.n.e", "1")
            bundle.putString("gcm.n.title", title)
            bundle.putString("gcm.n.body", body)
        }

    @Test
    fun marketingPushIsShownByTheSdkAndOpensNoDialog() {
        sdkReady()

        // A data-only message carrying the marketing SDK's payload for id 101; its notification
        // title is read back after PushTestSupport.runSystem.
        service().onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .setData(mapOf("message" to PushTestSupport.notificationPayload(101).toString())).build())
        PushTestSupport.runSystem(app)

        assertEquals("Title 101", PushTestSupport.shownNotifications(app).single().extras.getString("android.title"))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun appsOwnPushOpensTheMessageDialogOnlyWithNotificationsOn() {
        sdkReady()
        service().onMessageReceived(notification("お知らせ", "新商品が出ました"))
        assertNull(shadowOf(app).nextStartedActivity) // notifications not turned on

        // Turning notifications on through the PushTokenManager in the app's Kodein container
        // makes the same message open the dialog screen.
        AppKodeinModule.getApplicationKodein().direct.instance<PushTokenManager>().isNotificationEnabled = true
        service().onMessageReceived(notification("お知らせ", "新商品が出ました"))

        val started = shadowOf(app).nextStartedActivity
        assertEquals(MessageActivity::class.java.name, started.component?.className)
        assertEquals(MessageActivity::class.java.name, app.packageManager.resolveActivity(started, 0)?.activityInfo?.name)
        // An activity started from a service's context needs FLAG_ACTIVITY_NEW_TASK; the body
        // travels as the message extra.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertEquals("新商品が出ました", started.getStringExtra("message"))
    }

    @Test
    fun foregroundPushDialogShowsTheMessageAndClosesItsScreen() {
        // setup runs the screen up to resumed, where it shows its AlertDialog with the title and
        // body; the positive button finishes the screen.
        val screen = Robolectric.buildActivity(MessageActivity::class.java,
            MessageActivity.createIntent(app, "お知らせ", "新商品が出ました")).setup()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertTrue(visibleTexts(dialog.window!!.decorView).containsAll(listOf("お知らせ", "新商品が出ました")))
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
        assertTrue(screen.get().isFinishing)
    }

    @Test
    fun newTokenIsForwardedToTheMarketingSdk() {
        sdkReady()
        val token = "fcm-token-2"
        FcmStandIn.token = token

        service().onNewToken(token)

        val server = marketing.MarketingServer.get()
        val id = QG.getInstance(app).getMinevelId()
        // The SDK forwards the token to the marketing server's collector; the wait ends once this
        // install's profile holds it as gcmId.
        idleUntil { server.collector.profile(id)?.get("gcmId")?.asString == token }
    }

    @Test
    fun eachDeepLinkActionOpensItsTabOrScreenInTheRunningApp() {
        val main = mainScreen()
        // Some actions switch the bottom navigation to a tab and others start a screen; 1301 does
        // both.
        val tabs = mapOf("301" to R.id.home, "601" to R.id.coupon, "701" to R.id.storeSearch, "801" to R.id.order, "1201" to R.id.card)
        val screens = mapOf("901" to MenuActivity::class.java, "1001" to BeansClubActivity::class.java,
            "1002" to RouletteActivity::class.java, "1101" to BenefitActivity::class.java)
        // 601 then 301 come first, so 301 is checked after the selection has moved to the coupon
        // tab; the loop then repeats every tab and screen action.
        for (id in listOf("601", "301") + tabs.keys + screens.keys + "1301") {
            // Empties the started-activity queue so that nextStartedActivity below returns the
            // intent this link started.
            drain()
            link(main, AppTestSupport.deepLinkIntent(id))
            val next = shadowOf(app).nextStartedActivity
            when (id) {
                in tabs -> assertEquals(id, tabs[id], main.get().binding.content.bottomNavigation.selectedItemId)
                in screens -> assertEquals(id, screens[id]!!.name, next?.component?.className)
                "1301" -> {
                    assertEquals(R.id.order, main.get().binding.content.bottomNavigation.selectedItemId)
                    assertEquals(OrderHistoryActivity::class.java.name, next?.component?.className)
                }
            }
        }
        // the survey (1401) opens its page in the in-app browser
        drain()
        // The survey action carries its page as a URL-encoded open_url parameter, and the in-app
        // browser receives it decoded as the url extra.
        link(main, Intent(Intent.ACTION_VIEW, Uri.parse("${AppTestSupport.PACKAGE}://move_to/1401?open_url=https%3A%2F%2Fwww.cafe-brand.example%2Fsurvey"))
            .setClassName(AppTestSupport.PACKAGE, LauncherActivity::class.java.name))
        val survey = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, survey?.component?.className)
        assertEquals("https://www.cafe-brand.example/survey", survey?.getStringExtra("url"))
    }

    @Test
    fun pushOpenOnAColdStartLogsTheOpenAndRunsItsAction() {
        // A push tapped while the app is not running, with message id 0:1234 and action 601.
        val main = coldStart(AppTestSupport.pushOpenIntent(mapOf("google.message_id" to "0:1234", "move_to" to "601")))

        assertEquals(R.id.coupon, main.get().binding.content.bottomNavigation.selectedItemId)
        // Opening logs exactly one cm_notification_open event, carrying the message id and the
        // move_to action.
        val open = AnalyticsStandIn.events("cm_notification_open").single()
        assertEquals("0:1234", open.getString("message_id"))
        assertEquals("601", open.getString("move_to"))
    }

    @Test
    fun blankMessageIdsSendNoOpenEvent() {
        // A google.message_id of only a space and an empty message_id both count as blank: the
        // action still runs, but no open event is logged.
        val main = coldStart(AppTestSupport.pushOpenIntent(mapOf("google.message_id" to " ", "message_id" to "", "move_to" to "601")))

        assertEquals(R.id.coupon, main.get().binding.content.bottomNavigation.selectedItemId)
        assertTrue(AnalyticsStandIn.events("cm_notification_open").isEmpty())
    }

    @Test
    fun blankGoogleMessageIdFallsBackToTheMessageId() {
        AppTestSupport.preferences().firstTime = false
        // Only the launcher is built, so the open event is logged there; its message_id comes from
        // message_id because google.message_id is empty.
        Robolectric.buildActivity(LauncherActivity::class.java,
            AppTestSupport.pushOpenIntent(mapOf("google.message_id" to "", "message_id" to "m-9", "open_url" to "https://example.com/a"))).setup()

        val open = AnalyticsStandIn.events("cm_notification_open").single()
        assertEquals("m-9", open.getString("message_id"))
        assertEquals("https://example.com/a", open.getString("open_url"))
    }

    // --- helpers ---------------------------------------------------------------------------------

    private fun mainScreen(): ActivityController<MainActivity> {
        AppTestSupport.preferences().firstTime = false
        @Suppress("UNCHECKED_CAST")
        val main = AppTestSupport.launch(until = { it is MainActivity }) as ActivityController<MainActivity>
        AppTestSupport.homeLoaded(main.get())
        return main
    }

    private fun drain() {
        // nextStartedActivity removes the intent it returns, so this loop empties the queue.
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    /**
     * Opens [intent] at the launcher while [main] runs: the launcher hands on an action intent, which the system
     * delivers to the main screen (its manifest filter; singleTop: a new intent).
     */
    private fun link(main: ActivityController<MainActivity>, intent: Intent) {
        Robolectric.buildActivity(LauncherActivity::class.java, intent).setup()
        val action = shadowOf(app).nextStartedActivity ?: error("the launcher started nothing")
        deliver(main, action)
    }

    private fun deliver(main: ActivityController<MainActivity>, action: Intent) {
        // Resolving through the package manager checks that the manifest's filter sends this
        // action to MainActivity, as the system would, before newIntent hands it over directly.
        val target = app.packageManager.resolveActivity(action, 0)?.activityInfo?.name
        assertEquals(action.toString(), MainActivity::class.java.name, target)
        main.newIntent(action)
        idleUntil { true }
    }

    /**
     * A cold start with [intent]: launcher, loading, then the two screens the loading screen starts: the main
     * screen, and the action it hands on, which the system delivers to it.
     */
    private fun coldStart(intent: Intent): ActivityController<MainActivity> {
        AppTestSupport.preferences().firstTime = false
        Robolectric.buildActivity(LauncherActivity::class.java, intent).setup()
        // The launcher's start must be the loading screen, which then runs until it finishes.
        val loading = AppTestSupport.start(shadowOf(app).nextStartedActivity!!)
        assertTrue(loading.get() is LoadingActivity)
        idleUntil { loading.get().isFinishing }
        // Takes every intent the loading screen started. Exactly one names a component (the main
        // screen) and exactly one has none (the action); otherwise single fails.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        @Suppress("UNCHECKED_CAST")
        val main = AppTestSupport.start(started.single { it.component != null }) as ActivityController<MainActivity>
        deliver(main, started.single { it.component == null })
        return main
    }
}
