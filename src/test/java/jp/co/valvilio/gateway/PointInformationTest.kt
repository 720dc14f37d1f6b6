/*
 * Asks RPCManager for the member's points, cached and uncached, against the server the test
 * starts, whose card values the tests set. points wraps the listener call and idles until either
 * callback runs. The cache's expiry is reached by idling the main looper for two minutes, which
 * advances Robolectric's clock.
 */
package jp.co.valvilio.gateway

import android.app.Application
import android.os.Looper
import java.time.Duration
import jp.co.valvilio.MainThreadCrashes
import jp.co.valvilio.PointPartnerTestSupport
import jp.co.valvilio.pointpartner.partnersdk.RPCManager
import jp.co.valvilio.pointpartner.partnersdk.RPCNotLoggedInException
import jp.co.valvilio.pointpartner.partnersdk.RPCPointRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** N7: the member's points through RPCManager.getPointInformation[WithoutCache]. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PointInformationTest {

    @get:Rule val crashes = MainThreadCrashes()

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Returns null on onError; failed only ends the wait. An exception RPCManager throws before
     * calling back leaves this function unchanged, which the refusal test relies on.
     */
    private fun points(withoutCache: Boolean = false): Int? {
        var result: Int? = null
        var failed = false
        val listener = object : RPCPointRequest.OnPointListener {
            override fun onSuccess(points: Int) { result = points }
            override fun onError() { failed = true }
        }
        if (withoutCache) RPCManager.INSTANCE.getPointInformationWithoutCache(listener)
        else RPCManager.INSTANCE.getPointInformation(listener)
        PointPartnerTestSupport.idleUntil { result != null || failed }
        return result
    }

    @Test
    fun signedInMemberGetsTheTotalOfTheCardsPoints() {
        val server = PointPartnerTestSupport.start(app)
        PointPartnerTestSupport.signIn(app, server)
        // Only fixed, term and cash count: 1200 + 300 + 45 = 1545, and the 70 unfixed points are
        // left out.
        server.gateway.card("member-1").apply { fixed = 1200; unfixed = 70; term = 300; cash = 45 }

        // fixed + term + cash; unfixed points are not part of the total
        assertEquals(1545, points())
    }

    /**
     * The default card totals 1230, so fixed is 1000. Setting fixed to 2000 leaves the cached call
     * at 1230 while the uncached one gives 2230. After two idle minutes with fixed at 3000, the
     * cached call follows the card again with 3230.
     */
    @Test
    fun pointsAreCachedForTwoMinutesAndWithoutCacheFollowTheCard() {
        val server = PointPartnerTestSupport.start(app)
        PointPartnerTestSupport.signIn(app, server)
        val card = server.gateway.card("member-1")
        assertEquals(1230, points())

        card.fixed = 2000
        assertEquals(1230, points())
        assertEquals(2230, points(withoutCache = true))

        card.fixed = 3000
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        assertEquals(3230, points())
    }

    @Test
    fun memberNotSignedInIsRefusedAndARevokedGrantGetsAnError() {
        val server = PointPartnerTestSupport.start(app)
        // Without sign-in the call throws at once, so points() never reaches its wait.
        assertThrows(RPCNotLoggedInException::class.java) { points() }

        val tokens = PointPartnerTestSupport.signIn(app, server)
        server.members.revoke(tokens.accessToken)
        // A revoked grant ends in onError, which points() turns into null.
        assertNull(points())
    }
}
