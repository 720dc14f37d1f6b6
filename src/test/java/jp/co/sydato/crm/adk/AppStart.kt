/*
 * Drives one full app start for the start command and reports what ends up on screen. start seeds
 * the test backend with a notice, feeds and stores, resets MapHost, grants fine location and turns
 * location on. It then launches from the launcher or a deep link through AppTestSupport, walking
 * the guide pages when a first run is asked. An optional push is turned into an FCM bundle by
 * messageBundle and handed to a newly created messaging service, and any screen it starts is
 * followed. Finally the visible texts, map markers and any showing dialog are printed, and the top
 * window is saved as a PNG.
 */
package jp.co.sydato.crm.adk

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import backend.Feeds
import backend.Stores
import com.google.firebase.messaging.RemoteMessage
import java.io.File
import jp.co.sydato.crm.adk.firebase.AppFirebaseMessagingService
import jp.co.sydato.crm.adk.ui.settings.CameraStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf

/**
 * The start command (`build-tools/start`), not a test (surefire's default pattern leaves it out): starts the app in
 * its host as [AppTestSupport] does, against the stand-ins, from the launcher intent (or a deep link), through the
 * guide pages on a first run, to the main screen and on to a screen the link opens; then, with a push, hands the
 * message to the app's messaging service. The backend's replacement serves a notice and a few feeds on the home tab
 * and a few stores around the device; the map, location and camera are the tests' stand-ins ([MapHost],
 * [CameraStandIn]). Prints the screen that is up and its texts, and saves a screenshot.
 *
 * Settings (system properties): `start.firstRun` (true: a first run), `start.deepLink` (an action id: opens
 * `jp.co.tullys.app://move_to/<id>`), `start.push` (key=value pairs, comma-separated, or a JSON object: the
 * message's data; `title` and `body` become its notification), `start.png` (where the screenshot goes).
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    shadows = [MapHost.MapFragment::class, MapHost.Fused::class],
    instrumentedPackages = ["com.google.android.gms.maps", "com.google.android.gms.location"],
)
class AppStart {

    @Test
    fun start() {
        // What the backend's replacement serves on the home tab: a notice and a few feeds.
        val now = System.currentTimeMillis() / 1000
        // now is in epoch seconds, and the notice's last argument is one minute before it.
        AppTestSupport.backend.feeds.notice(Feeds.Item(1, "お知らせ", "営業時間変更のお知らせです", null, null, now - 60))
        // repeat gives it = 0, 1, 2, so the feeds get 2, 3 and 4 as first argument, after the
        // notice's 1. Their last argument runs now, now - 1, now - 2.
        repeat(3) { AppTestSupport.backend.feeds.feed(Feeds.Item(it + 2, "feed ${it + 1}", "", null, null, now - it)) }
        // ... and the stores around the device, which is where the map's stand-in puts it, with location on.
        AppTestSupport.backend.stores.store(Stores.Store(1, "丸の内店", 35.682, 139.766, "07:00", "21:00", listOf()))
        AppTestSupport.backend.stores.store(Stores.Store(2, "大手町店", 35.686, 139.765, "07:00", "21:00", listOf()))
        // Clears markers and camera and restores the default region and device position. Both
        // stores' coordinates lie inside that default region.
        MapHost.reset()
        shadowOf(AppTestSupport.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(AppTestSupport.app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        CameraStandIn.backCamera()
        val deepLink = System.getProperty("start.deepLink").orEmpty()
        // A missing or empty property selects the launcher intent. Any other value is the action
        // id of the deep link.
        val intent = if (deepLink.isEmpty()) AppTestSupport.launcherIntent() else AppTestSupport.deepLinkIntent(deepLink)
        val firstRun = System.getProperty("start.firstRun") == "true"
        // A later run goes on to the screen of its own that a link opens (the points club, the menu ...).
        if (!firstRun) AppTestSupport.preferences().firstTime = false
        // firstRun walks the guide pages and fails unless the start ends on the main screen.
        // launch only follows screens and stops wherever the start settles, such as the screen a
        // deep link opens.
        var up: Activity = (if (firstRun) AppTestSupport.firstRun(intent) else AppTestSupport.launch(intent)).get()
        // The condition never holds, and failing is false, so this runs the main looper and
        // background work for the full 5 seconds without failing.
        AppTestSupport.idleUntil(5, failing = false) { false } // lets the screen load what it shows

        System.getProperty("start.push").orEmpty().takeIf { it.isNotEmpty() }?.let { push ->
            // The push opt-in of the guide pages leaves notifications enabled.
            up.getSharedPreferences("firebase", Context.MODE_PRIVATE).edit().putBoolean("notification_enabled", true).commit()
            // A service instance created directly, not started by an intent. Only its
            // onMessageReceived is used.
            val service = Robolectric.buildService(AppFirebaseMessagingService::class.java).create().get()
            service.onMessageReceived(RemoteMessage(messageBundle(push)))
            AppTestSupport.idleUntil(2, failing = false) { false }
            // If the service started a screen, it is opened and becomes the screen reported below.
            // With none, the current screen stays.
            shadowOf(AppTestSupport.app).nextStartedActivity?.let { up = AppTestSupport.start(it).get() }
        }

        // Only a dialog that is still showing counts. Without one, the screenshot falls back to
        // the activity's window.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        println("== screen: ${up.javaClass.name}")
        println("== texts: " + AppTestSupport.visibleTexts(up).joinToString(" | "))
        MapHost.markers.takeIf { it.isNotEmpty() }?.let { println("== map: " + it.joinToString(" | ") { marker -> marker.title.orEmpty() }) }
        dialog?.let { println("== dialog: " + AppTestSupport.visibleTexts(it.window!!.decorView).joinToString(" | ")) }
        val png = File(System.getProperty("start.png") ?: "target/start.png")
        screenshot(dialog?.window?.decorView ?: up.window.decorView, png)
        println("== screenshot: $png")
    }

    /** The message as FCM hands it: its data, with `title`/`body` as the notification's. */
    private fun messageBundle(push: String): Bundle {
        // After trimming, a value starting with a brace is parsed as a JSON object, and each
        // member's value is taken as a string. Anything else is split on commas, parts without '='
        // are dropped, and key and value are split at the first '=' and trimmed. For example "a=1,
        // b = x=y" gives a to 1 and b to x=y. A later duplicate key wins.
        val pairs: Map<String, String> = if (push.trim().startsWith("{")) {
            com.google.gson.JsonParser.parseString(push).asJsonObject.entrySet().associate { (k, v) -> k to v.asString }
        } else {
            push.split(',').filter { '=' in it }.associate { it.substringBefore('=').trim() to it.substringAfter('=').trim() }
        }
        return Bundle().apply {
            // Without a message_id pair, every message gets the same fixed id.
            putString("google.message_id", pairs["message_id"] ?: "start-1")
            // Either title or body alone marks the bundle as a notification message.
            if ("title" in pairs || "body" in pairs) putString("gcm.n.e", "1") // a notification message
            pairs.forEach { (key, value) ->
                when (key) {
                    "title" -> putString("gcm.n.title", value)
                    "body" -> putString("gcm.n.body", value)
                    else -> putString(key, value)
                }
            }
        }
    }

    private fun screenshot(view: View, file: File) {
        // Each side is at least 1 pixel because createBitmap rejects a zero size, and a view that
        // was never laid out measures 0.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Creates missing parent directories. PNG is lossless, so the quality argument has no
        // effect.
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
