/*
 * Robolectric tests of the account flows: the order tab's login gate, member login through a
 * WebView page, a sign-out made at the server, the email sign-up and password reset screens, and
 * the profile editor. Each test brings up the main screen by a later run and drives it with
 * clicks. A screen the app starts is taken from the shadow's queue of started activities, launched
 * with AppTestSupport.start, and its result is handed back by hand in leave. The backend's
 * accounts are the shared state: tests change them to act as the server and read them to check
 * what the app sent. The "app" SharedPreferences hold cookie and onetime_token, and their removal
 * marks a sign-out.
 */
package jp.co.sydato.crm.adk.account

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import jp.co.sydato.crm.adk.AppTestRunner
import jp.co.sydato.crm.adk.AppTestSupport
import jp.co.sydato.crm.adk.AppTestSupport.PACKAGE
import jp.co.sydato.crm.adk.AppTestSupport.app
import jp.co.sydato.crm.adk.AppTestSupport.backend
import jp.co.sydato.crm.adk.AppTestSupport.click
import jp.co.sydato.crm.adk.AppTestSupport.idleUntil
import jp.co.sydato.crm.adk.AppTestSupport.viewWithText
import jp.co.sydato.crm.adk.AppTestSupport.viewsOf
import jp.co.sydato.crm.adk.AppTestSupport.visibleTexts
import jp.co.sydato.crm.adk.databinding.ProfileFragmentBinding
import jp.co.sydato.crm.adk.ui.guidepage.ProfileFragment
import jp.co.sydato.crm.adk.ui.login.find_password.FindPasswordActivity
import jp.co.sydato.crm.adk.ui.login.register.RegisterActivity
import jp.co.sydato.crm.adk.ui.login.send_mail.SendMailActivity
import jp.co.sydato.crm.adk.ui.main.MainActivity
import jp.co.sydato.crm.adk.ui.order.LoginFragment
import jp.co.sydato.crm.adk.ui.order.OrderHomeFragment
import jp.co.sydato.crm.adk.ui.settings.ProfileActivity
import jp.co.sydato.crm.adk.web.PageLoader
import jp.co.tullys.app.R
import jp.co.valvilio.PointPartnerTestSupport
import jp.co.valvilio.pointpartner.partnersdk.RPCManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs B1-B5: member login and verify, the order tab's gate, email sign-up and reset, sign-out, profile. */
@RunWith(AppTestRunner::class)
class AccountJobsTest {

    /**
     * Runs before every test, so each test's PageLoader works against the app's own hosts.
     */
    @Before
    fun onTheAppsOwnHosts() = PageLoader.useTheAppsOwnHosts()

    // --- B1, B2: the order tab's gate and the member login --------------------------------------

    @Test
    fun orderTabAsksASignedOutUserToLogIn() {
        val main = mainScreen()
        click(main.findViewById(R.id.order))
        // shownTabFragment waits until the LoginFragment is resumed, not hidden and on screen, not
        // merely added.
        val login = shownTabFragment<LoginFragment>(main)
        // Both the login label and the register label are looked up in the login fragment's views;
        // the returned views are not used.
        viewWithText(login.requireView(), main.getString(R.string.order_card_login))
        viewWithText(login.requireView(), main.getString(R.string.order_card_register))
    }

    @Test
    fun memberLogsInThroughTheLoginPageAndTheOrderTabOpens() {
        val main = mainScreen()
        click(main.findViewById(R.id.order))
        click(shownTabFragment<LoginFragment>(main).requireView().findViewById(R.id.btn_login))

        // The login button starts a screen for a result; startedForResult takes that start from
        // the shadow and launches it.
        val web = startedForResult(main)
        // PageLoader drives the login page's WebView against the backend, after which the only
        // account carries memberId member-1.
        PageLoader(web.screen.get().findViewById<WebView>(R.id.webView), backend).run()
        assertEquals("member-1", backend.accounts.all().single().memberId())

        // Backing out of the login page hands its result to MainActivity, which then shows
        // OrderHomeFragment in place of the gate.
        leave(main, web)
        shownTabFragment<OrderHomeFragment>(main)
    }

    @Test
    fun leavingTheLoginPageWithoutLoggingInKeepsTheGate() {
        val main = mainScreen()
        click(main.findViewById(R.id.order))
        click(shownTabFragment<LoginFragment>(main).requireView().findViewById(R.id.btn_login))

        val prefs = app.getSharedPreferences("app", Context.MODE_PRIVATE)
        // A one-time token is stored as a login would leave it; leaving without logging in makes
        // the app verify it, and the backend's 403 clears it.
        prefs.edit().putString("onetime_token", "ot-1").commit()
        leave(main, startedForResult(main))
        idleUntil { !prefs.contains("onetime_token") } // the login was verified: 403, signed out
        // memberId stays null because no login page was run.
        assertNull(backend.accounts.all().single().memberId())
        shownTabFragment<LoginFragment>(main)
        assertTrue(main.supportFragmentManager.fragments.none { it is OrderHomeFragment })
    }

    // --- B4: the member's session ends: verify answers 403 or 404 and the app signs out ---------

    @Test
    fun aSessionEndedAtTheServerSignsTheAppOutAndTheGateAsksForLoginAgain() {
        val main = mainScreen()
        // The member login, the point-partner login and the stored cookie and one-time token
        // together let the gate pass, so the order home shows first.
        AppTestSupport.signInMember()
        PointPartnerTestSupport.signIn(app, AppTestSupport.pointPartner)
        app.getSharedPreferences("app", Context.MODE_PRIVATE).edit()
            .putString("cookie", "session=1").putString("onetime_token", "ot-1").commit()
        click(main.findViewById(R.id.order))
        shownTabFragment<OrderHomeFragment>(main)

        // The member signed out (what POST tly/external_member/sign_out does at the backend).
        backend.accounts.all().single().signIn(null)
        // Leaving the order tab and coming back makes the gate verify again; that verify now
        // fails, and the app signs out.
        click(main.findViewById(R.id.home))
        click(main.findViewById(R.id.order))
        shownTabFragment<LoginFragment>(main)
        val prefs = app.getSharedPreferences("app", Context.MODE_PRIVATE)
        // The cookie is removed asynchronously after the failed verify; once it is gone, the
        // one-time token and the point-partner login must be gone too.
        idleUntil { !prefs.contains("cookie") }
        assertFalse(prefs.contains("onetime_token"))
        assertFalse(RPCManager.INSTANCE.isLoggedIn())
    }

    @Test
    fun verifyAnswering404AlsoAsksForLoginAgain() {
        val main = mainScreen()
        AppTestSupport.signInMember()
        // The display id the device keeps is not the account's: the backend finds no such member.
        AppTestSupport.accountManager().appCustomerDisplayId = "C99999999"
        // Because the display id does not match, the gate's verify finds no member, and the login
        // fragment shows.
        click(main.findViewById(R.id.order))
        shownTabFragment<LoginFragment>(main)
    }

    // --- B3: the older email sign-up and password reset -----------------------------------------

    @Test
    fun emailSignUpThenPasswordReset() {
        mainScreen()
        val register = open(RegisterActivity::class.java)
        val root = register.window.decorView
        // Destructuring takes the first two EditTexts in view order as email and password, which
        // depends on that order in the layout.
        val (email, password) = viewsOf(root).filterIsInstance<EditText>()
        email.setText("hanako@example.com")
        password.setText("secret-pass")
        // The screen's only CheckBox is ticked before submitting; single throws if there is none
        // or more than one.
        click(viewsOf(root).single { it is CheckBox })
        click(viewWithText(root, register.getString(R.string.register_submit)))

        // follow waits for the screen that register starts next; it has to be SendMailActivity,
        // and that screen shows the address.
        val sent = follow(register) as SendMailActivity
        // emailLogins maps each address to its password at the backend, so the password the form
        // sent is checked directly.
        assertEquals("secret-pass", backend.accounts.emailLogins()["hanako@example.com"])
        assertTrue(visibleTexts(sent).contains("hanako@example.com"))

        val reset = open(FindPasswordActivity::class.java)
        viewsOf(reset.window.decorView).filterIsInstance<EditText>().single().setText("hanako@example.com")
        click(reset.findViewById(R.id.resetBtn))
        // The reset screen finishes once the backend accepts the request; the latest toast is then
        // find_password_sent.
        idleUntil { reset.isFinishing }
        assertEquals(listOf("hanako@example.com"), backend.accounts.resetRequests())
        assertEquals(reset.getString(R.string.find_password_sent), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aResetForAnAddressNotSignedUpShowsTheBackendsMessage() {
        mainScreen()
        val reset = open(FindPasswordActivity::class.java)
        viewsOf(reset.window.decorView).filterIsInstance<EditText>().single().setText("nobody@example.com")
        click(reset.findViewById(R.id.resetBtn))
        // The backend's refusal arrives as this exact toast text; after it, the screen stays open
        // and no reset request has been recorded.
        idleUntil { ShadowToast.getTextOfLatestToast() == "メールアドレスが登録されていません" }
        assertFalse(reset.isFinishing)
        assertTrue(backend.accounts.resetRequests().isEmpty())
    }

    // --- B5: the profile from the settings drawer -----------------------------------------------

    @Test
    fun memberViewsCopiesAndEditsTheProfile() {
        val main = mainScreen()
        val account = backend.accounts.all().single()
        click(main.binding.content.menuButton)
        // The drawer only moves while frames are drawn, so frames are drawn until it reports open
        // before the profile item is clicked.
        drawFramesUntil(main) { main.binding.drawerLayout.isDrawerOpen(GravityCompat.START) }
        click(main.binding.contentView.profileMenuItem)
        // The profile item queues a ProfileActivity intent, which is taken from the shadow and
        // started as the system would start it.
        val profile = AppTestSupport.start(shadowOf(main).nextStartedActivity).get() as ProfileActivity
        var fragment: ProfileFragment? = null
        // The fragment is captured inside the condition; the wait ends when it has a view and the
        // account's displayId is shown, meaning the profile has been loaded.
        idleUntil {
            fragment = profile.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().firstOrNull()
            fragment?.view != null && visibleTexts(profile).contains(account.displayId)
        }
        val page = DataBindingUtil.getBinding<ProfileFragmentBinding>(fragment!!.requireView())!!

        click(page.nextButton) // copy the customer id
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        // The first clip item must hold exactly the account's displayId.
        assertEquals(account.displayId, clipboard.primaryClip!!.getItemAt(0).text.toString())

        page.inputField.setText("1500001")
        click(page.captionText) // the gender picker
        // The gender picker opens in a popup window, so its list is reached through the app
        // shadow's latest popup.
        val genders = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv)
        // Waits until the picker's RecyclerView has laid out its 4 rows before one is tapped.
        idleUntil { genders.childCount == 4 }
        click(viewWithText(genders, "女性"))
        click(page.skipButton) // update
        // The update asks for confirmation first, and confirmDialog accepts it.
        AppTestSupport.confirmDialog()
        // The completion dialog's closeButton being shown marks the update as done; by then the
        // backend account holds the new postal code and gender.
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.closeButton)?.isShown == true }
        assertEquals("1500001", account.postalCode)
        assertEquals("female", account.gender)
        click(ShadowDialog.getLatestDialog().findViewById(R.id.closeButton))
        // Closing the completion dialog finishes ProfileActivity.
        assertTrue(profile.isFinishing)
    }

    // --- helpers ---------------------------------------------------------------------------------

    /**
     * Lets [activity] draw its frames, as a device does 60 times a second, until [done] holds: a sliding
     * drawer moves when its parent draws (DrawerLayout settles in computeScroll, which only drawing calls).
     */
    private fun drawFramesUntil(activity: Activity, done: () -> Boolean) {
        val decor = activity.window.decorView
        // The canvas matches the decor view's size, but at least 1×1, since Bitmap.createBitmap
        // rejects a zero width or height before layout.
        val frame = Canvas(Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))
        // 120 frames of 16 ms allow about 2 seconds of animation; done is checked before each
        // frame, so an already-open drawer costs no frames.
        repeat(120) {
            if (done()) return
            // idleFor moves the main looper's clock 16 ms ahead and runs what is due; the draw
            // that follows lets DrawerLayout step its scroll.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            decor.draw(frame)
        }
        throw AssertionError("not reached in 120 frames")
    }

    /** A later run from the launcher to the main screen, its home tab loaded. */
    private fun mainScreen(): MainActivity = AppTestSupport.laterRun().get()

    /** A screen of the app opened by its explicit intent, as the system starts it. */
    private fun open(type: Class<out Activity>): Activity =
        AppTestSupport.start(Intent().setClassName(PACKAGE, type.name)).get()

    /** The screen [from] starts next. */
    private fun follow(from: Activity): Activity {
        var next: Intent? = null
        // The next started intent is captured inside the condition, and idleUntil repeats until
        // one has been queued.
        idleUntil { shadowOf(from).nextStartedActivity.also { next = it } != null }
        return AppTestSupport.start(next!!).get()
    }

    /** A screen [from] started for a result, set up as the system starts it. */
    private class Started(val request: Intent, val screen: ActivityController<out Activity>)

    private fun startedForResult(from: Activity): Started {
        var started: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        idleUntil { shadowOf(from).nextStartedActivityForResult.also { started = it } != null }
        assertEquals(started!!.intent, shadowOf(from).nextStartedActivity) // the same start, in the list of all starts
        /**
         * The request intent is kept with its controller so that leave can hand it back together
         * with the result.
         */
        return Started(started!!.intent, AppTestSupport.start(started!!.intent))
    }

    /** The user leaves [started] with back: [from] gets its result and comes to the front. */
    private fun leave(from: Activity, started: Started) {
        // Back is pressed first, then the shadow is taken, so the result code and intent read
        // below are the ones the screen holds after back.
        started.screen.get().onBackPressed()
        val screen = shadowOf(started.screen.get())
        // The started screen is taken through pause, stop and destroy before its result is
        // delivered, the same order a finished activity follows.
        started.screen.pause().stop().destroy()
        // The result is delivered to from's onActivityResult along with the original request.
        shadowOf(from).receiveResult(started.request, screen.resultCode, screen.resultIntent)
        idleUntil { true }
    }

    /** The fragment of type [F] shown in [main]'s tab area, once it is. */
    private inline fun <reified F : Fragment> shownTabFragment(main: MainActivity): F {
        var found: F? = null
        idleUntil {
            // Only a fragment that is resumed, not hidden and has a shown view counts, so a tab
            // that is added but hidden behind another is skipped.
            found = main.supportFragmentManager.fragments.filterIsInstance<F>()
                .firstOrNull { it.isResumed && !it.isHidden && it.view?.isShown == true }
            found != null
        }
        return found!!
    }
}
