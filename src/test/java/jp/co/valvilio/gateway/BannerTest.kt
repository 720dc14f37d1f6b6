/*
 * Drives the barcode screen's BannerFragment against the server each test starts, and checks which
 * banner links and which maintenance notice it shows. Each test signs a member in and registers
 * banners on server.gateway. It then maps the member's access token to banner ids in
 * gateway.partners, opens RPCBarcodeActivity through openBanner, and waits with idleUntil until
 * the banners or the notice appear. The at and banner helpers build the content the server serves,
 * and shownLinks reads back what the fragment's pager and adapter hold. The staging test must
 * reconfigure RPCManager after forgetProcessState and before signing in.
 */
package jp.co.valvilio.gateway

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import java.time.OffsetDateTime
import jp.co.valvilio.MainThreadCrashes
import jp.co.valvilio.PointPartnerTestSupport
import jp.co.valvilio.point.data.repository.remote.RetrofitRequestFactory
import jp.co.valvilio.pointpartner.partnersdk.BannerFragment
import jp.co.valvilio.pointpartner.partnersdk.R
import jp.co.valvilio.pointpartner.partnersdk.RPCBarcodeActivity
import jp.co.valvilio.pointpartner.partnersdk.RPCManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pointpartner.Gateway
import pointpartner.PointPartnerServer

/**
 * N8: the banners and the maintenance notice of the barcode screen's BannerFragment, from the
 * information JSON (production) or the list content (staging). The partners of the content are
 * keyed by what BannerFragment passes to BannerUtils.getActiveBanners: RPCManager.getAccessToken(),
 * the member's access token.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BannerTest {

    @get:Rule val crashes = MainThreadCrashes()

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Formats a time relative to the moment of the call in Gateway.CONTENT_TIME, so the periods
     * hold whenever the suite runs. For example, at(-1) to at(1) is a two-hour window around now.
     */
    private fun at(hoursFromNow: Long) = Gateway.CONTENT_TIME.format(OffsetDateTime.now().plusHours(hoursFromNow))

    private fun PointPartnerServer.banner(id: String, start: String? = null, end: String? = null) =
        Gateway.Banner("${baseUrl()}/banners/$id.png", "https://shop.example/$id", start, end).also { gateway.banners[id] = it }

    private fun openBanner(): BannerFragment {
        // Sent before the activity is built because a sticky broadcast reaches only the receivers
        // registered after it was sent.
        app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Uses the SDK's own barcode intent, and setup takes the activity through create, start
        // and resume.
        val activity = Robolectric.buildActivity(RPCBarcodeActivity::class.java, RPCManager.INSTANCE.newBarcodeIntent(app))
            .setup().get()
        // The fragment may not be in the container right after setup, so the looper is idled until
        // it is; otherwise the cast below could fail on null.
        PointPartnerTestSupport.idleUntil { activity.supportFragmentManager.findFragmentById(R.id.rpcsdk_banner_container) is BannerFragment }
        return activity.supportFragmentManager.findFragmentById(R.id.rpcsdk_banner_container) as BannerFragment
    }

    /**
     * Null while the pager is hidden, which the tests read as not loaded yet or replaced by the
     * notice. Otherwise it gives the adapter's banner links in order, or null when the adapter
     * holds no list.
     */
    private fun BannerFragment.shownLinks(): List<String?>? =
        if (viewPager.visibility != View.VISIBLE) null else bannerAdapter.banners?.map { it.link }

    /**
     * Two banners exist, but only the one mapped to the member's access token may appear. The
     * entry under another key shows that partners are looked up by token, not merged.
     */
    @Test
    fun memberSeesThePartnersBannersOfTheContent() {
        val server = PointPartnerTestSupport.start(app)
        val tokens = PointPartnerTestSupport.signIn(app, server)
        server.banner("spring")
        server.banner("other")
        server.gateway.partners[tokens.accessToken] = listOf("spring")
        server.gateway.partners["someone-else"] = listOf("other")

        val banner = openBanner()
        // The banners are fetched after the screen opens, so the wait ends only once the pager is
        // visible with a list.
        PointPartnerTestSupport.idleUntil { banner.shownLinks() != null }

        assertEquals(listOf("https://shop.example/spring"), banner.shownLinks())
    }

    /**
     * "current" spans now, "over" ended two hours ago, "coming" starts in two hours with no end,
     * and "open" has no dates. Only current and open pass, and the assertion also fixes their
     * order.
     */
    @Test
    fun onlyBannersWhoseDatesIncludeNowAreShown() {
        val server = PointPartnerTestSupport.start(app)
        val tokens = PointPartnerTestSupport.signIn(app, server)
        server.banner("current", start = at(-1), end = at(1))
        server.banner("over", start = at(-3), end = at(-2))
        server.banner("coming", start = at(2))
        server.banner("open")
        server.gateway.partners[tokens.accessToken] = listOf("current", "over", "coming", "open")

        val banner = openBanner()
        PointPartnerTestSupport.idleUntil { banner.shownLinks() != null }

        assertEquals(listOf("https://shop.example/current", "https://shop.example/open"), banner.shownLinks())
    }

    /**
     * A notice whose period at(-1) to at(1) contains now takes the place of the banners: its text
     * shows and the pager is hidden, so shownLinks is null.
     */
    @Test
    fun maintenanceNoticeInItsPeriodReplacesTheBannersAndOpensItsLink() {
        val server = PointPartnerTestSupport.start(app)
        val tokens = PointPartnerTestSupport.signIn(app, server)
        server.banner("spring")
        server.gateway.partners[tokens.accessToken] = listOf("spring")
        server.gateway.maintenanceNotice =
            Gateway.Notice("Maintenance tonight", "https://info.example/maintenance", at(-1), at(1))

        val banner = openBanner()
        // The notice view already exists once openBanner returns, while its content arrives later,
        // so it is looked up before the wait.
        val notice = banner.requireView().findViewById<TextView>(R.id.rpcsdk_maintenance_info)
        PointPartnerTestSupport.idleUntil { notice.visibility == View.VISIBLE }
        assertEquals("Maintenance tonight", notice.text.toString())
        assertTrue(banner.shownLinks() == null)

        // Robolectric records the started activity instead of launching it, and
        // nextStartedActivity returns that ACTION_VIEW intent carrying the notice's link.
        notice.performClick()
        val opened = shadowOf(banner.requireActivity()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://info.example/maintenance", opened.dataString)
    }

    /**
     * A notice with no link whose period ended 190 hours ago leaves the banners shown and its own
     * view GONE.
     */
    @Test
    fun maintenanceNoticeOutsideItsPeriodLeavesTheBanners() {
        val server = PointPartnerTestSupport.start(app)
        val tokens = PointPartnerTestSupport.signIn(app, server)
        server.banner("spring")
        server.gateway.partners[tokens.accessToken] = listOf("spring")
        server.gateway.maintenanceNotice = Gateway.Notice("Maintenance last week", null, at(-200), at(-190))

        val banner = openBanner()
        PointPartnerTestSupport.idleUntil { banner.shownLinks() != null }

        assertEquals(listOf("https://shop.example/spring"), banner.shownLinks())
        // GONE, not INVISIBLE, is asserted, so the expired notice must also take no layout space.
        assertEquals(View.GONE, banner.requireView().findViewById<View>(R.id.rpcsdk_maintenance_info).visibility)
    }

    /**
     * Points the staging gateway at this server and applies the SDK again with staging(true). The
     * call counts then show that banners came from the list content path and that the information
     * JSON was never fetched.
     */
    @Test
    fun onStagingTheBannersComeFromTheMembersListContent() {
        val server = PointPartnerTestSupport.start(app)
        RetrofitRequestFactory.GATEWAY_STG_URL = server.baseUrl()
        // Clears the configuration PointPartnerTestSupport.start applied, because
        // RPCManagerInitTest shows that a second apply is refused.
        PointPartnerTestSupport.forgetProcessState()
        RPCManager.initialize(app).appClient(PointPartnerTestSupport.APP_CLIENT_ID)
            .barcodeClient(PointPartnerTestSupport.BARCODE_CLIENT_ID, PointPartnerTestSupport.BARCODE_CLIENT_SECRET)
            .staging(true).apply()
        val tokens = PointPartnerTestSupport.signIn(app, server)
        server.banner("staged")
        server.gateway.partners[tokens.accessToken] = listOf("staged")

        val banner = openBanner()
        PointPartnerTestSupport.idleUntil { banner.shownLinks() != null }

        assertEquals(listOf("https://shop.example/staged"), banner.shownLinks())
        // One call to the list content path and none to the information JSON: on staging the
        // banner source is the list content alone.
        assertEquals(1, server.gateway.calls("/point-partner/web/tt/get/v3"))
        assertEquals(0, server.gateway.calls("/sp/inc/app_sdk/pointpartner_psdk_information.json"))
    }
}
