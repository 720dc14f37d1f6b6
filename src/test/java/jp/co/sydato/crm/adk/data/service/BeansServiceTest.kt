package jp.co.sydato.crm.adk.data.service

import android.app.Application
import backend.Beans
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.account
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.app
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.await
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.httpError
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Beans club: points, exchange, lottery and history. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BeansServiceTest {

    private val application = RuntimeEnvironment.getApplication()
    private val server = BackendTestSupport.start(application)
    private val beans get() = app<BeansService>()
    /**
     * Epoch seconds one week ahead: 7 × 86400 = 604800 seconds added to the current time, passed
     * as a future timestamp for the item.
     */
    private val inAWeek = System.currentTimeMillis() / 1000 + 7 * 86400

    @Test
    fun anExchangeCostsItsPointsAndGivesTheItemAsACoupon() {
        server.beans.grant(account(server), 800, "来店")
        server.beans.item(Beans.Item(3, "ドリンク1杯", 500, inAWeek, 400))

        assertEquals(true, await(beans.getExchangeItems()).values().single().single().exchangeable)
        assertEquals(3, await(beans.exchange(3)).values().single().id)

        val rewards = await(beans.getRewards()).values().single()
        // Traced: 800 granted minus the 500 the exchange took leaves 300 points, the total stays
        // 800, and achievedNumber reads 1.
        assertEquals(listOf(300, 800, 1), listOf(rewards.points, rewards.totalPoints, rewards.achievedNumber))
        assertEquals(listOf("ドリンク1杯"), await(app<CouponService>().getCoupons(false)).values().single().map { it.name })
        // A second exchange needs 500 with only 300 left, so the server answers 422.
        assertEquals(HttpError(422, listOf("ポイントが不足しています")), await(beans.exchange(3)).httpError())
    }

    @Test
    fun aSpinUsesTheChanceAddsThePrizePointsAndTheHistoryPagesNewestFirst() {
        server.beans.grant(account(server), 100, "来店")
        server.beans.prize(Beans.Prize(1, "50ポイント", 50))
        server.beans.lotteryChances(account(server), 1)

        assertEquals(true, await(beans.getLotteryState()).values().single().lotteryAvailable)
        assertEquals(50, await(beans.roulette()).values().single().points)
        assertEquals(false, await(beans.getLotteryState()).values().single().lotteryAvailable)
        // The one chance is spent, so a second spin is refused with 422.
        assertEquals(422, await(beans.roulette()).httpError().code)

        val first = await(beans.getPointHistory(1, 1)).values().single()
        // Page 1 with one entry: the balance is 100 + 50 = 150, the newest entry is the 50-point
        // prize and the next page is 2; page 2 then holds the 100 grant.
        assertEquals(listOf(150, 50, 2), listOf(first.points, first.history.single().amount, first.pagination.next))
        assertEquals(100, await(beans.getPointHistory(2, 1)).values().single().history.single().amount)
    }
}
