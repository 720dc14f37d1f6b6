/*
 * Robolectric tests of the app's start, each driving the launcher, the splash (LoadingActivity)
 * and MainActivity through AppTestSupport against its shared backend object, then checking where
 * the user lands. The backend's accounts, versions and maintenance flag and the stored preferences
 * are set before the launch, because the splash reads them during its checks. Assertions
 * afterwards read the accounts back from that same backend. The push-token tests run under the
 * recording job scheduler and the analytics and FCM shadows, and set FcmStandIn.token before the
 * run so the uploaded value is known.
 */
package jp.co.sydato.crm.adk

import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.FirebaseApp
import com.minevel.PushTestSupport
import jp.co.sydato.crm.adk.AppTestSupport.backend
import jp.co.sydato.crm.adk.AppTestSupport.launch
import jp.co.sydato.crm.adk.AppTestSupport.visibleTexts
import jp.co.sydato.crm.adk.data.PushTokenManager
import jp.co.sydato.crm.adk.di.AppKodeinModule
import jp.co.sydato.crm.adk.firebase.AnalyticsStandIn
import jp.co.sydato.crm.adk.firebase.FcmStandIn
import jp.co.sydato.crm.adk.ui.card.CardFragment
import jp.co.sydato.crm.adk.ui.loading.LoadingActivity
import jp.co.sydato.crm.adk.ui.main.MainActivity
import jp.co.sydato.crm.adk.ui.maintenance.MaintenanceActivity
import jp.co.tullys.app.R
import jp.co.valvilio.pointpartner.partnersdk.RPCManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The start chain: the application's init, the launcher's dispatch, the splash's account and version check. */
@RunWith(AppTestRunner::class)
class StartTest {

    /** A1: the application ran its init: DI container, point-partner configuration, marketing SDK, Firebase. */
    @Test
    fun applicationInitialisesItsServices() {
        val app = AppTestSupport.app
        // Resolving PushTokenManager from the application Kodein only succeeds once the DI
        // container has been built, so the lookup itself is the DI check; its result is not kept.
        AppKodeinModule.getApplicationKodein().direct.instance<PushTokenManager>()
        assertNotEquals(RPCManager::class.java, RPCManager.INSTANCE.javaClass) // apply() swapped in the configured manager
        // FirebaseApp.getApps stays empty until Firebase has been initialised for this context.
        assertTrue(FirebaseApp.getApps(app).isNotEmpty())
    }

    /** A2, A3: a later run goes from the launcher through the splash (account, version) to the home tab. */
    @Test
    fun laterRunOpensTheHomeTab() {
        val main = AppTestSupport.laterRun().get()
        // Exactly one account exists after the run, and the device's account manager holds that
        // account's token, so the splash ended with a single account in use.
        assertEquals(1, backend.accounts.all().size)
        assertEquals(backend.accounts.all()[0].token(), AppTestSupport.accountManager().token)
        // The bottom navigation's selectedItemId tells which tab is shown; with no link or push,
        // the start lands on R.id.home.
        assertEquals(R.id.home, main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)
    }

    /**
     * A5, A6: a first run walks the guide pages (the push opt-in uploads FCM's token) to the home tab. FCM's stand-in
     * comes with the shadows the push tests use, so this runs in their sandbox rather than a new one.
     */
    @Test
    @Config(shadows = [PushTestSupport.RecordingJobScheduler::class, AnalyticsStandIn::class, FcmStandIn::class])
    fun firstRunWalksTheGuidePagesAndUploadsThePushToken() {
        // Set before firstRun, so the token that the guide's push opt-in uploads is the one the
        // final equality expects.
        FcmStandIn.token = "fcm-token-1"
        val main = AppTestSupport.firstRun().get()
        assertEquals(R.id.home, main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)
        // firstTime is cleared once the guide pages are finished, so a later launch takes the
        // laterRun path.
        assertEquals(false, AppTestSupport.preferences().firstTime)
        // The upload completes after the home tab is already up, so the looper is idled until the
        // backend records a device token rather than asserting at once.
        AppTestSupport.idleUntil { backend.accounts.all()[0].deviceTokens.isNotEmpty() }
        assertEquals(listOf("fcm-token-1"), backend.accounts.all()[0].deviceTokens)
    }

    /** A6: a token upload the server refused is sent again when it is retried ten seconds later. */
    @Test
    @Config(shadows = [PushTestSupport.RecordingJobScheduler::class, AnalyticsStandIn::class, FcmStandIn::class])
    fun aRefusedPushTokenUploadIsSentAgain() {
        FcmStandIn.token = "fcm-token-1"
        AppTestSupport.laterRun()
        // With maintenance on, the backend refuses requests, so the upload triggered by enabling
        // notifications on the next line is refused.
        backend.maintenance(true)
        AppKodeinModule.getApplicationKodein().direct.instance<PushTokenManager>().isNotificationEnabled = true
        // The condition never holds, and failing = false keeps the 3-second timeout from failing
        // the test, so this only lets the refused attempt play out.
        AppTestSupport.idleUntil(seconds = 3, failing = false) { false } // the first upload is refused
        backend.maintenance(false)
        // The retry comes ten seconds after the refusal, so 20 seconds are allowed; a list holding
        // the token exactly once shows it was stored once.
        AppTestSupport.idleUntil(seconds = 20) { backend.accounts.all()[0].deviceTokens.isNotEmpty() }
        assertEquals(listOf("fcm-token-1"), backend.accounts.all()[0].deviceTokens)
    }

    /** A3: a version below the lowest supported holds the start on a dialog that offers only the update. */
    @Test
    fun forcedUpdateHoldsTheStart() {
        // The forced-update branch requires the app's own version to be below this minimum of
        // 3.0.0.
        backend.versions.minimum = "3.0.0"
        // firstTime false takes the later-run path, so the splash reaches its version check
        // instead of the guide pages.
        AppTestSupport.preferences().firstTime = false
        // launch idles for up to 3 seconds until a dialog is showing; the screen in front must
        // then still be the splash.
        val up = launch(seconds = 3) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(up.get() is LoadingActivity)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(visibleTexts(dialog.window!!.decorView).contains(up.get().getString(R.string.loading_force_update_message)))
        // The negative button is hidden, which leaves the update as the dialog's only way on.
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).visibility != android.view.View.VISIBLE)
    }

    /** A3, A4: a 503 during the start opens the maintenance notice with the server's message. */
    @Test
    fun maintenanceOpensTheNotice() {
        backend.maintenance(true)
        // launch idles until MaintenanceActivity is in front; the next assertion's message is the
        // class that actually is in front, so a failure names it.
        val up = launch { it is MaintenanceActivity }
        assertTrue(up.get().javaClass.name, up.get() is MaintenanceActivity)
        // This text comes from the backend's maintenance answer rather than from the app's string
        // resources.
        assertTrue(visibleTexts(up.get()).contains("ただいまメンテナンス中です"))
    }

    /**
     * A2, M4: a deep link is handed on past the splash: move_to/1201 opens the card tab, and only that tab shows; also
     * where the link's action makes the main screen (its home tab's show still pending as the card tab is selected).
     */
    @Test
    fun deepLinkOpensItsTab() {
        // deepLinkIntent builds the move_to link, and laterRun carries it through the splash to
        // the main screen.
        val main = AppTestSupport.laterRun(AppTestSupport.deepLinkIntent("1201")).get()
        // The second case creates MainActivity directly from the VIEW_CARD action, so its home tab
        // is still pending when the card tab is chosen.
        val made = AppTestSupport.start(Intent("jp.co.sydato.crm.adk.action.VIEW_CARD").setPackage(AppTestSupport.PACKAGE)).get()
        for (screen in listOf(main, made as MainActivity)) {
            // CardFragment is added asynchronously, so each screen is idled until it exists.
            AppTestSupport.idleUntil { screen.supportFragmentManager.fragments.any { it is CardFragment } }
            assertEquals(R.id.card, screen.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)
            // Tab fragments are the ones in the frameLayout container; only CardFragment may be
            // unhidden, which catches a home tab left showing over it.
            val tabs = screen.supportFragmentManager.fragments.filter { it.id == R.id.frameLayout }
            assertEquals(listOf(CardFragment::class.java), tabs.filterNot { it.isHidden }.map { it.javaClass })
        }
    }

    /** A2: a tapped push's move_to extra opens its tab (601: coupons). */
    @Test
    fun pushOpenOpensItsTab() {
        // The extras mirror a tapped push: google.message_id marks the message as one, and move_to
        // names the tab to open.
        val intent = AppTestSupport.pushOpenIntent(mapOf("google.message_id" to "m-1", "move_to" to "601"))
        val main = AppTestSupport.laterRun(intent).get()
        assertEquals(R.id.coupon, main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)
    }

    /** A2: with the main screen up, the launcher hands a deep link straight to it (no second splash). */
    @Test
    fun launcherHandsALinkToTheRunningApp() {
        AppTestSupport.laterRun()
        // The link goes through the launcher while MainActivity is already running; the screen in
        // front must be that MainActivity, not a new splash.
        val up = launch(AppTestSupport.deepLinkIntent("601"))
        assertTrue(up.get() is MainActivity)
        assertEquals(R.id.coupon, up.get().findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)
    }
}
