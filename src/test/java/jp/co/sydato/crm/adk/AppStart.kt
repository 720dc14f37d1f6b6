package jp.co.sydato.crm.adk

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import backend.Feeds
import com.google.firebase.messaging.RemoteMessage
import java.io.File
import jp.co.sydato.crm.adk.firebase.AppFirebaseMessagingService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf

/**
 * The start command (`build-tools/start`), not a test (surefire's default pattern leaves it out): starts the app in
 * its host as [AppTestSupport] does, against the stand-ins, from the launcher intent (or a deep link), through the
 * guide pages on a first run, to the main screen; then, with a push, hands the message to the app's messaging
 * service. The backend's replacement serves a notice and a few feeds on the home tab. Prints the screen that is up
 * and its texts, and saves a screenshot.
 *
 * Settings (system properties): `start.firstRun` (true: a first run), `start.deepLink` (an action id: opens
 * `jp.co.tullys.app://move_to/<id>`), `start.push` (key=value pairs, comma-separated, or a JSON object: the
 * message's data; `title` and `body` become its notification), `start.png` (where the screenshot goes).
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        // What the backend's replacement serves on the home tab: a notice and a few feeds.
        val now = System.currentTimeMillis() / 1000
        AppTestSupport.backend.feeds.notice(Feeds.Item(1, "お知らせ", "営業時間変更のお知らせです", null, null, now - 60))
        repeat(3) { AppTestSupport.backend.feeds.feed(Feeds.Item(it + 2, "feed ${it + 1}", "", null, null, now - it)) }
        val deepLink = System.getProperty("start.deepLink").orEmpty()
        val intent = if (deepLink.isEmpty()) AppTestSupport.launcherIntent() else AppTestSupport.deepLinkIntent(deepLink)
        val firstRun = System.getProperty("start.firstRun") == "true"
        var up: Activity = (if (firstRun) AppTestSupport.firstRun(intent) else AppTestSupport.laterRun(intent)).get()
        AppTestSupport.idleUntil(5, failing = false) { false } // lets the home tab load what it shows

        System.getProperty("start.push").orEmpty().takeIf { it.isNotEmpty() }?.let { push ->
            // The push opt-in of the guide pages leaves notifications enabled.
            up.getSharedPreferences("firebase", Context.MODE_PRIVATE).edit().putBoolean("notification_enabled", true).commit()
            val service = Robolectric.buildService(AppFirebaseMessagingService::class.java).create().get()
            service.onMessageReceived(RemoteMessage(messageBundle(push)))
            AppTestSupport.idleUntil(2, failing = false) { false }
            shadowOf(AppTestSupport.app).nextStartedActivity?.let { up = AppTestSupport.start(it).get() }
        }

        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        println("== screen: ${up.javaClass.name}")
        println("== texts: " + AppTestSupport.visibleTexts(up).joinToString(" | "))
        dialog?.let { println("== dialog: " + AppTestSupport.visibleTexts(it.window!!.decorView).joinToString(" | ")) }
        val png = File(System.getProperty("start.png") ?: "target/start.png")
        screenshot(dialog?.window?.decorView ?: up.window.decorView, png)
        println("== screenshot: $png")
    }

    /** The message as FCM hands it: its data, with `title`/`body` as the notification's. */
    private fun messageBundle(push: String): Bundle {
        val pairs: Map<String, String> = if (push.trim().startsWith("{")) {
            com.google.gson.JsonParser.parseString(push).asJsonObject.entrySet().associate { (k, v) -> k to v.asString }
        } else {
            push.split(',').filter { '=' in it }.associate { it.substringBefore('=').trim() to it.substringAfter('=').trim() }
        }
        return Bundle().apply {
            putString("google.message_id", pairs["message_id"] ?: "start-1")
            pairs.forEach { (key, value) ->
                when (key) {
                    "title" -> putString("gcm.notification.title", value)
                    "body" -> putString("gcm.notification.body", value)
                    else -> putString(key, value)
                }
            }
        }
    }

    private fun screenshot(view: View, file: File) {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
