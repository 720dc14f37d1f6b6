/*
 * Shared helpers for app-level tests. They prepare the test servers and process state around
 * application creation, drive the start from an intent through every screen it opens, walk the
 * first-run guide pages, and read what is on screen. Every wait goes through idleUntil, which
 * idles the main looper, rethrows a main-thread crash, and sleeps briefly so background threads
 * can progress. Each activity built here is recorded in opened, so afterTest can close them newest
 * first and the next test starts without foreground screens.
 */
package jp.co.sydato.crm.adk

import android.app.Activity
import android.content.Intent
import android.content.DialogInterface
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import jp.co.sydato.crm.adk.ui.guidepage.GuidePageActivity
import jp.co.sydato.crm.adk.widget.CompleteDialog
import jp.co.tullys.app.R
import org.robolectric.shadows.ShadowDialog
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.minevel.MarketingTestSupport
import io.reactivex.plugins.RxJavaPlugins
import com.google.firebase.FirebaseApp
import jp.co.sydato.crm.adk.data.AccountManager
import jp.co.sydato.crm.adk.data.AppPreferences
import jp.co.sydato.crm.adk.data.service.apiBaseUrl
import jp.co.sydato.crm.adk.data.service.converter.imageHost
import jp.co.sydato.crm.adk.di.AppKodeinModule
import jp.co.sydato.crm.adk.ui.LauncherActivity
import jp.co.sydato.crm.adk.ui.main.HomeFragment
import jp.co.sydato.crm.adk.ui.main.MainActivity
import androidx.recyclerview.widget.RecyclerView
import jp.co.sydato.crm.adk.ui.loading.LoadingActivity
import jp.co.valvilio.MainThreadCrashes
import jp.co.valvilio.PointPartnerTestSupport
import org.junit.Assert.fail
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import pointpartner.PointPartnerServer

/**
 * Starts the app as a device does, against the stand-ins on loopback (the one place that does).
 *
 * - [AppTestRunner] calls [beforeApplication] before Robolectric creates `SydatoApplication`: the stand-ins
 *   (backend, point-partner) start or reset, and the app's and the point-partner SDK's host settings point at
 *   them, so the application's onCreate (DI, `RPCManager...apply()`) builds its clients on them.
 *   It calls [afterApplication] once the application is created, before the main looper first runs: the
 *   marketing SDK (whose start waits on the main looper) is pointed at its stand-in and started as the app does.
 * - A test then drives the start: [launch] hands an intent to `LauncherActivity` and follows each screen the
 *   start opens ([follow]); [firstRun] and [laterRun] go from the launcher to `MainActivity` (through the guide
 *   pages on a first run) and return its controller, with the home tab up.
 * - [backend] is the backend stand-in of this test; [signInMember] leaves the device's account signed in as a
 *   member, as the member login page does.
 */
object AppTestSupport {

    /** The app's package, where the start's intents name their screens. */
    const val PACKAGE = "jp.co.tullys.app"

    /**
     * Assigned only in beforeApplication. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var backend: BackendServer
        private set
    lateinit var pointPartner: PointPartnerServer
        private set

    /**
     * The cast holds only when the runner created the app's own application class.
     */
    val app: SydatoApplication get() = RuntimeEnvironment.getApplication() as SydatoApplication

    /** Before the application is created: stand-ins reset, settings pointed at them, last test's state dropped. */
    @JvmStatic
    fun beforeApplication() {
        // Each server comes from get() and is reset per test. Its address is written into the
        // app's settings before the application's onCreate reads them.
        backend = BackendServer.get().apply { reset() }
        apiBaseUrl = backend.baseUrl()
        imageHost = backend.host()
        pointPartner = PointPartnerServer.get().apply { reset() }
        PointPartnerTestSupport.pointAt(pointPartner)
        PointPartnerTestSupport.forgetProcessState()
        // A new process has no FirebaseApp: the last test's go before Firebase's init provider makes this one's.
        @Suppress("UNCHECKED_CAST")
        (FirebaseApp::class.java.getDeclaredField("INSTANCES").apply { isAccessible = true }.get(null) as Map<String, FirebaseApp>)
            .values.toList().forEach { it.delete() }
        // An Rx error with no subscriber to take it goes to the plugin's handler, which a test set may have left.
        RxJavaPlugins.reset()
    }

    /** Once the application is created: the marketing SDK on its stand-in, started as the app starts it. */
    @JvmStatic
    fun afterApplication() {
        // Runs before the marketing SDK starts, so it starts with the network already reported
        // online.
        onlineNetwork()
        MarketingTestSupport.start(app, keepFirebase = true)
    }

    /** The device is on a network with validated internet access, as the app's network check asks. */
    fun onlineNetwork() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        // Only the network that is active at the time of the call gets these capabilities.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /** The screens this test opened, closed when it ends. */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    /**
     * When the test ends: the screens it opened close, as the process ends (AndroidX's process lifecycle, a
     * process singleton, would otherwise count them as started in the next tests and see the app in the foreground).
     */
    @JvmStatic
    fun afterTest() {
        // Controllers are closed newest first, and ones already destroyed are skipped, as follow
        // does to finishing screens. runCatching keeps one failing teardown from stopping the
        // rest.
        opened.asReversed().forEach { controller -> runCatching { if (!controller.get().isDestroyed) controller.pause().stop().destroy() } }
        opened.clear()
        // Gives work posted during teardown up to 2 s of looper time. A failure is swallowed so
        // forgetProcessState still runs.
        runCatching { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)) }
        // The marketing SDK's process singletons and this process's FirebaseApp go too: the SDK's own tests start
        // from a process without them.
        MarketingTestSupport.forgetProcessState()
    }

    // --- the start ---------------------------------------------------------------------------------

    /** The launcher's intent, as the home screen sends it. */
    fun launcherIntent(): Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName(PACKAGE, LauncherActivity::class.java.name)

    /** A deep link `jp.co.tullys.app://move_to/<id>`, as the browser or a notification sends it. */
    fun deepLinkIntent(actionId: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse("$PACKAGE://move_to/$actionId"))
        .addCategory(Intent.CATEGORY_BROWSABLE).setClassName(PACKAGE, LauncherActivity::class.java.name)

    /** A push open: the launch intent with the message's data as extras, as the system hands a tapped notification. */
    fun pushOpenIntent(data: Map<String, String>): Intent = launcherIntent().apply { data.forEach { (k, v) -> putExtra(k, v) } }

    /**
     * Opens [intent] at `LauncherActivity` and follows the screens the start opens until one opens no other
     * within [seconds] after the main looper and background work settle, or [until] holds for it.
     * Returns the controller of the screen that is up.
     */
    fun launch(
        intent: Intent = launcherIntent(), seconds: Long = 10, until: (Activity) -> Boolean = { false }
    ): ActivityController<out Activity> =
        follow(Robolectric.buildActivity(LauncherActivity::class.java, intent).also { opened += it }.setup(), seconds, until)

    /**
     * Follows the screens started from [from]: each started intent, in the order started, is built (`buildActivity`
     * on that intent), set up, and followed in turn; a screen that finishes is destroyed. Stops at a screen that starts none
     * within [seconds] (or for which [until] holds).
     */
    fun follow(
        from: ActivityController<out Activity>, seconds: Long = 10, until: (Activity) -> Boolean = ::pastStart
    ): ActivityController<out Activity> {
        // Always the screen on top. It changes only when an intent for a different screen of this
        // app is built.
        var current = from
        // Robolectric hands the started intents newest first; the screens open in the order they were started.
        val started = ArrayDeque<Intent>()
        // Each pass waits for the next started intent or for the stop condition. A finishing
        // screen never satisfies until, so the loop keeps waiting for what it starts.
        while (true) {
            var next: Intent? = null
            idleUntil(seconds, failing = false) {
                // Drains every intent started since the last poll and reverses each batch, so it
                // queues behind earlier ones in start order. For example, a screen that starts A
                // then B yields B, A here. Reversed, A is followed first and B waits in the deque
                // for the next pass.
                started.addAll(generateSequence { shadowOf(app).nextStartedActivity }.toList().asReversed())
                next = started.removeFirstOrNull()
                // The wait ends on a queued intent, or when the top screen is not finishing and
                // until holds. Otherwise it times out after seconds with next still null.
                next != null || (!current.get().isFinishing && until(current.get()))
            }
            val intent = next ?: return current
            // An explicit intent's package decides. An implicit one is resolved through the
            // package manager, and one that resolves to nothing gives null, which does not match
            // and is skipped.
            val target = intent.component?.packageName ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.packageName
            if (target != app.packageName) {
                continue // a system screen (e.g. the permission prompt): not followed, its answer never comes
            }
            // screenOf resolves implicit intents too, so an intent to the same class reaches
            // newIntent instead of building a second instance.
            if (screenOf(intent) == current.get().javaClass.name && !current.get().isFinishing) {
                current.newIntent(intent) // a singleTop / CLEAR_TOP intent to the screen on top reaches it
                continue
            }
            // The screen being left is stopped, and destroyed only if it is finishing. An
            // unfinished one stays in opened for afterTest to close.
            if (current.get().isFinishing) current.pause().stop().destroy() else current.pause().stop()
            current = start(intent)
        }
    }

    /** A screen past the start's dispatching ones (launcher, loading). */
    fun pastStart(activity: Activity) = activity !is LauncherActivity && activity !is LoadingActivity

    /** The screen class [intent] names, or that the manifest routes its action to. */
    fun screenOf(intent: Intent): String? =
        intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name

    /** Builds and sets up the screen [intent] names (or the manifest resolves it to), as the system starts it. */
    fun start(intent: Intent): ActivityController<out Activity> {
        // fail always throws, so the cast to Nothing only satisfies the type checker.
        val className = screenOf(intent) ?: fail("no screen for $intent") as Nothing
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(className) as Class<out Activity>
        // setup drives create, start, postCreate, resume and visible, as a launch does. The
        // controller is recorded for afterTest.
        return Robolectric.buildActivity(type, intent).also { opened += it }.setup()
    }

    /** The first run: launcher, loading, the guide pages through to the main screen (home tab). */
    fun firstRun(intent: Intent = launcherIntent()): ActivityController<MainActivity> {
        // On a first run the start is expected to settle on the guide page screen, which
        // walkGuidePages casts to GuidePageActivity.
        val guide = launch(intent)
        walkGuidePages(guide)
        // Following from the guide screen picks up what the last tap started. mainScreen then
        // fails unless it ends at MainActivity.
        return mainScreen(follow(guide))
    }

    /** A later run (the guide pages done on an earlier run): launcher, loading, the main screen (home tab). */
    fun laterRun(intent: Intent = launcherIntent()): ActivityController<MainActivity> {
        // Written before launching so the start skips the guide pages.
        preferences().firstTime = false
        return mainScreen(launch(intent))
    }

    /** Walks the guide pages as a first-run user does, up to the main screen. */
    fun walkGuidePages(guide: ActivityController<out Activity>) {
        // Throws ClassCastException if the start stopped anywhere but the guide pages.
        val activity = guide.get() as GuidePageActivity
        repeat(3) { click(activity.findViewById(R.id.tv_next)) } // the tutorial pages and the push opt-in
        click(viewWithText(currentPage(activity), activity.getString(R.string.guide_next))) // the explanation
        val agreement = currentPage(activity)
        // Ticks the first checkbox on the agreement page, then taps that page's next button.
        click(viewsOf(agreement).first { it is CheckBox })
        click(viewWithText(agreement, activity.getString(R.string.agreement_next)))
        click(viewWithText(currentPage(activity), activity.getString(R.string.update))) // the profile, as it is
        // The profile update raises an alert whose positive button is tapped. The walk then waits
        // for the completion dialog and closes it.
        confirmDialog()
        idleUntil { ShadowDialog.getLatestDialog() is CompleteDialog }
        click(ShadowDialog.getLatestDialog().findViewById(R.id.closeButton))
    }

    /** The guide page that is up (the pager's resumed fragment's view). */
    fun currentPage(activity: FragmentActivity): View {
        // Waits until some fragment is resumed with a view. single then requires exactly one
        // resumed fragment and throws otherwise.
        idleUntil { activity.supportFragmentManager.fragments.any { it.isResumed && it.view != null } }
        return activity.supportFragmentManager.fragments.single { it.isResumed }.requireView()
    }

    /** Taps the positive button of the alert dialog that is up. */
    fun confirmDialog() {
        // Waits for a showing AlertDialog, which makes the cast below hold.
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
    }

    /** Taps [view] as a user does, then lets the main looper run. */
    fun click(view: View) {
        // A view that is not shown fails the test, listing its window's texts, instead of
        // receiving a click a user could not make.
        if (!view.isShown) fail("not shown: $view in ${visibleTexts(view.rootView)}")
        view.performClick()
        // idle runs only the main-looper work that is due now. Delayed work waits for idleUntil.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first with the parent before its children, so the first match is the first in layout
     * order. Hidden views are included too.
     */
    fun viewsOf(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { viewsOf(group.getChildAt(it)) } }.orEmpty())

    /** The shown view under [root] whose text is [text]. */
    fun viewWithText(root: View, text: String): View =
        viewsOf(root).firstOrNull { it.isShown && (it as? TextView)?.text?.toString() == text }
            ?: fail("no \"$text\" in ${visibleTexts(root)}") as Nothing

    @Suppress("UNCHECKED_CAST")
    private fun mainScreen(controller: ActivityController<out Activity>): ActivityController<MainActivity> {
        // Fails with the screen's name and texts when the start settled elsewhere. Past this
        // check, the unchecked cast holds.
        if (controller.get() !is MainActivity) fail("the start stopped at ${controller.get().javaClass.simpleName}: ${visibleTexts(controller.get())}")
        return controller as ActivityController<MainActivity>
    }

    /** The home tab of [main], once it has loaded what it shows (its list has rows and nothing loads). */
    fun homeLoaded(main: MainActivity): HomeFragment {
        var home: HomeFragment? = null
        // The home fragment is looked up again on each poll. Loaded means the list has laid-out
        // rows and no dialog is showing.
        idleUntil(failing = false) {
            home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull { it.isResumed }
            val list = home?.view?.findViewById<RecyclerView>(R.id.recyclerView)
            list != null && list.childCount > 0 && ShadowDialog.getLatestDialog()?.isShowing != true
        }.also { loaded ->
            if (!loaded) fail("the home tab did not load: ${home?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.let { "${it.adapter?.itemCount} rows, ${it.childCount} shown, ${it.width}x${it.height}" }}, " +
                "dialog ${ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { visibleTexts(it.window!!.decorView) }}")
        }
        // Non-null here, since loaded required a list found through home.
        return home!!
    }

    // --- the app's state ---------------------------------------------------------------------------

    fun preferences(): AppPreferences = AppKodeinModule.getApplicationKodein().direct.instance()

    fun accountManager(): AccountManager = AppKodeinModule.getApplicationKodein().direct.instance()

    /**
     * Signs the device's account in as member [memberId], as the member login page's callback leaves it at the
     * backend (the app's token is the account's). Call after the start loaded the account.
     */
    fun signInMember(memberId: String = "member-1") {
        // The token exists only once the start has loaded the account. Without it the test fails.
        val token = accountManager().token ?: fail("no account loaded yet") as Nothing
        // Signs in the backend account whose token matches the app's. first throws if no account
        // has it.
        backend.accounts.all().first { it.token() == token }.signIn(memberId)
    }

    // --- what is up --------------------------------------------------------------------------------

    /** The texts shown on [activity]'s window, in layout order (visible views with non-blank text only). */
    fun visibleTexts(activity: Activity): List<String> = visibleTexts(activity.window.decorView)

    /**
     * A view that is not shown adds nothing, and neither do its children. A view's own text comes
     * before its children's. For example, a shown layout holding a visible "A" and a gone "B"
     * gives ["A"].
     */
    fun visibleTexts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        val own = (view as? TextView)?.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { visibleTexts(group.getChildAt(it)) } }
        return listOfNotNull(own) + children.orEmpty()
    }

    /**
     * Runs the main looper (and lets Rx and the stand-ins' threads work) until [done] holds; after [seconds]
     * fails, or with [failing] false just returns. Rethrows a crash of the main thread.
     */
    fun idleUntil(seconds: Long = 10, failing: Boolean = true, done: () -> Boolean): Boolean {
        val deadline = System.nanoTime() + seconds * 1_000_000_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // A crash is checked after each idle and before the condition, so a main-thread
            // exception surfaces as the failure instead of as a timeout.
            MainThreadCrashes.rethrow()
            // done is checked at least once, so with seconds 0 a condition that already holds
            // still returns true.
            if (done()) return true
            if (System.nanoTime() > deadline) {
                // fail throws, so the return below is reached only when failing is false.
                if (failing) fail("condition not reached in $seconds s")
                return false
            }
            // The short sleep gives Rx and server threads time to post their results to the main
            // looper.
            Thread.sleep(5)
        }
    }
}
