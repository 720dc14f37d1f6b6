/*
 * Launches the app to the main screen and checks the settings drawer. Each row must start the
 * right activity, the help screen must page through the tutorial, the document pages must load
 * their URLs, and a scanned QR code must lead to a dialog or a toast. fromDrawer opens the drawer
 * with the menu button, taps a row and returns the started intent, and settle advances the looper
 * and the drawer's slide frame by frame. scan chains these with CameraStandIn to feed a code to
 * the scanner and pass its result back to the main screen.
 */
package jp.co.sydato.crm.adk.ui.settings

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager2.widget.ViewPager2
import backend.Cards
import jp.co.sydato.crm.adk.AppTestRunner
import jp.co.sydato.crm.adk.AppTestSupport
import jp.co.sydato.crm.adk.AppTestSupport.backend
import jp.co.sydato.crm.adk.AppTestSupport.click
import jp.co.sydato.crm.adk.AppTestSupport.idleUntil
import jp.co.sydato.crm.adk.AppTestSupport.visibleTexts
import jp.co.sydato.crm.adk.databinding.MainSettingsBinding
import jp.co.sydato.crm.adk.ui.guidepage.ExplainFragment
import jp.co.sydato.crm.adk.ui.guidepage.PushAgreeFragment
import jp.co.sydato.crm.adk.ui.guidepage.TutorialFirstPageFragment
import jp.co.sydato.crm.adk.ui.main.MainActivity
import jp.co.sydato.crm.adk.ui.rakuten.RakutenPointConnectActivity
import jp.co.sydato.crm.adk.ui.settings.custom.CustomScanActivity
import jp.co.sydato.crm.adk.ui.settings.custom.CustomScanFragment
import jp.co.sydato.crm.adk.ui.settings.custom.QrCodeDialogFragment
import jp.co.sydato.crm.adk.widget.AppWebView
import jp.co.tullys.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The settings drawer and what it opens (K1-K6): the tutorial replay, the terms, privacy and payment pages, the QR
 * scan and its result dialog, from the app's start against the backend stand-in.
 */
@RunWith(AppTestRunner::class)
class SettingsTest {

    @Test
    fun drawerOpensFromTheMenuButtonAndEachRowOpensItsScreen() {
        val main = mainScreen()
        // Each row is a getter on the drawer's binding, paired with the activity its tap must
        // start. The last two rows lead to the same activity.
        val rows = listOf<Pair<(MainSettingsBinding) -> View, Class<out Activity>>>(
            { s: MainSettingsBinding -> s.profileMenuItem } to ProfileActivity::class.java,
            { s: MainSettingsBinding -> s.helpMenuItem } to HelpActivity::class.java,
            { s: MainSettingsBinding -> s.termsOfServiceMenuItem } to TermsOfServiceActivity::class.java,
            { s: MainSettingsBinding -> s.privacyPolicyMenuItem } to PrivacyPolicyActivity::class.java,
            { s: MainSettingsBinding -> s.paymentInfoMenuItem } to PaymentInfoActivity::class.java,
            { s: MainSettingsBinding -> s.qrScanMenuItem } to CustomScanActivity::class.java,
            { s: MainSettingsBinding -> s.rakutenPointConnectMenuItem } to RakutenPointConnectActivity::class.java,
            { s: MainSettingsBinding -> s.pointToggle } to RakutenPointConnectActivity::class.java,
        )
        for ((row, screen) in rows) {
            // fromDrawer waits for the drawer to close, so each row starts from a closed drawer.
            assertEquals(screen.name, fromDrawer(main, row).component?.className)
        }
    }

    @Test
    fun tutorialReplaysItsPagesFromTheDrawer() {
        // The help row's intent is started as its own HelpActivity.
        val help = open(fromDrawer(mainScreen()) { it.helpMenuItem }).get() as HelpActivity
        val pager = help.binding.viewPager

        assertTrue(pageOf(help, pager) is TutorialFirstPageFragment)
        // A tap on the title text moves the pager to the next page.
        click(help.binding.titleText)
        assertTrue(pageOf(help, pager) is PushAgreeFragment)
        click(help.binding.titleText)
        assertTrue(pageOf(help, pager) is ExplainFragment)
        assertFalse(help.binding.titleText.isShown) // the last page has no "next"
    }

    @Test
    fun termsPrivacyAndPaymentPagesLoadTheirDocuments() {
        val main = mainScreen()
        // Each row is paired with the URL its web view must have loaded last.
        val pages = listOf<Pair<(MainSettingsBinding) -> View, String>>(
            { s: MainSettingsBinding -> s.termsOfServiceMenuItem } to "https://static.example/wv/docs/tos.html",
            { s: MainSettingsBinding -> s.privacyPolicyMenuItem } to "https://www.cafe.example/privacy_policy/index.html",
            { s: MainSettingsBinding -> s.paymentInfoMenuItem } to "https://static.example/wv/docs/terms_prepaid_cards.html",
        )
        for ((row, url) in pages) {
            val page = open(fromDrawer(main, row))
            val webView = page.get().findViewById<AppWebView>(R.id.webView)
            assertEquals(url, shadowOf(webView).lastLoadedUrl)
            // Each page is torn down before the next opens, so only one is alive at a time.
            page.pause().stop().destroy()
        }
    }

    @Test
    fun scannedCampaignCodeShowsItsAnswerInTheDialog() {
        // Code "STORE-QR-1" answers with a message and a button text, which the dialog must both
        // show.
        backend.cards.campaign(Cards.QrCampaign("STORE-QR-1", "ビーンズを10ポイント獲得しました", "閉じる", null, null))
        val main = mainScreen()

        scan(main, "STORE-QR-1")

        val dialog = idleUntilDialog(main)
        assertTrue(visibleTexts(dialog.requireView()).containsAll(listOf("ビーンズを10ポイント獲得しました", "閉じる")))
    }

    @Test
    fun codeOfNoCampaignShowsTheServersRefusalAndNoResultDialog() {
        val main = mainScreen()

        scan(main, "UNKNOWN")

        // No campaign has this code, so the scan ends in this toast.
        idleUntil { ShadowToast.getTextOfLatestToast() == "このQRコードは対象外です" }
        // The refusal must not open a result dialog as well.
        assertTrue(main.supportFragmentManager.fragments.none { it is QrCodeDialogFragment })
    }

    // --- helpers ---------------------------------------------------------------------------------

    private fun mainScreen(): MainActivity {
        // With the first run marked done, the launch runs until MainActivity and then waits for
        // the home tab to load.
        AppTestSupport.preferences().firstTime = false
        val main = AppTestSupport.launch(until = { it is MainActivity }).get() as MainActivity
        AppTestSupport.homeLoaded(main)
        return main
    }

    /** Opens the drawer with the menu button, taps [row], and returns the screen the tap started; the drawer closes. */
    private fun fromDrawer(main: MainActivity, row: (MainSettingsBinding) -> View): Intent {
        val drawer = main.binding.drawerLayout
        click(main.binding.content.menuButton)
        // The drawer must be fully open before the row is tapped.
        settle(drawer) { drawer.isDrawerOpen(GravityCompat.START) }
        click(row(main.binding.contentView))
        // The row's tap closes the drawer. The started intent is read once the drawer is hidden,
        // and the test fails with an error if none was started.
        settle(drawer) { !drawer.isDrawerVisible(GravityCompat.START) }
        return shadowOf(main).nextStartedActivity ?: error("no screen started")
    }

    /**
     * Runs frames until [done]: the looper's clock, and the drawer's slide, which a device advances as it draws
     * each frame (computeScroll; Robolectric draws none).
     */
    private fun settle(drawer: DrawerLayout, done: () -> Boolean) =
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); drawer.computeScroll(); done() }

    private fun open(intent: Intent): ActivityController<out Activity> = AppTestSupport.start(intent)

    /**
     * ViewPager2's fragment adapter tags each page "f" plus its item id, taken here as the current
     * position. Failing that, the single resumed fragment counts as the page.
     */
    private fun pageOf(activity: HelpActivity, pager: ViewPager2) =
        activity.supportFragmentManager.findFragmentByTag("f" + pager.currentItem)
            ?: activity.supportFragmentManager.fragments.single { it.isResumed }

    /**
     * The drawer's QR row: the scanner opens (camera allowed), the camera stand-in hands it [code], the scanner
     * answers the main screen with it.
     */
    private fun scan(main: MainActivity, code: String) {
        // The camera permission and a back camera must both exist before the scanner opens.
        shadowOf(AppTestSupport.app).grantPermissions(Manifest.permission.CAMERA)
        CameraStandIn.backCamera()
        val request = fromDrawer(main) { it.qrScanMenuItem }
        val scanner = open(request)
        // The scanner activity must hold exactly one CustomScanFragment.
        val fragment = scanner.get().let { it as CustomScanActivity }.supportFragmentManager.fragments
            .filterIsInstance<CustomScanFragment>().single()
        CameraStandIn.scan(fragment.binding.barcodeView.barcodeView, code)
        // The scanner finishes itself once it has the code.
        idleUntil { scanner.get().isFinishing }
        val answer = shadowOf(scanner.get())
        assertEquals(Activity.RESULT_OK, answer.resultCode)
        // The scanner is torn down before its result reaches the main screen, as happens when it
        // closes.
        scanner.pause().stop().destroy()
        // The answer goes back under the original request intent.
        shadowOf(main).receiveResult(request, answer.resultCode, answer.resultIntent)
    }

    private fun idleUntilDialog(main: MainActivity): QrCodeDialogFragment {
        // The dialog must have its view before its texts can be read.
        idleUntil { main.supportFragmentManager.fragments.any { it is QrCodeDialogFragment && it.view != null } }
        return main.supportFragmentManager.fragments.filterIsInstance<QrCodeDialogFragment>().single()
    }
}
