package jp.co.sydato.crm.adk.data.service

import android.app.Application
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.app
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.await
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.httpError
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.page
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Prepaid cards: register, the main card, charging on the payment page, auto charge, history. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CardServiceTest {

    private val application = RuntimeEnvironment.getApplication()
    private val server = BackendTestSupport.start(application) { server ->
        server.cards.plastic(NUMBER, PIN, 5000)
    }
    private val cards get() = app<CardService>()

    @Test
    fun aRegisteredCardIsMainAndAChargeOnThePaymentPageReachesItsBalanceOncePaid() {
        // Before signIn the member calls are refused with 403.
        assertEquals(403, await(cards.getCards()).httpError().code)
        signIn(server)
        // A wrong PIN is refused with 422.
        assertEquals(422, await(cards.registerCard(TullysCardParam(NUMBER, "0000"))).httpError().code)
        val card = await(cards.registerCard(TullysCardParam(NUMBER, PIN))).values().single()
        // The first registered card becomes main and keeps its seeded balance.
        assertEquals(listOf(true, 5000), listOf(card.isMain, card.balance))

        val (status, body) = page("${server.host()}/toppan/charges/new?number=$NUMBER&pin=$PIN&charge_amount=1000&pay_method=paypay")
        assertEquals(200, status)
        assertTrue(body.contains("未決済"))
        // The charge page only creates a pending payment, so the balance stays 5000 until it is
        // marked paid; then 5000 + 1000 = 6000, and the history shows the charge as -1000.
        assertEquals(5000, await(cards.getCard(card.id, NUMBER, PIN)).values().single().balance)

        server.webPages.markPaid(server.webPages.payments().single().id)
        assertEquals(6000, await(cards.getCard(card.id, NUMBER, PIN)).values().single().balance)
        assertEquals(listOf(-1000), await(cards.getCardHistories(card.id, NUMBER, PIN, 0, 20)).values().single().map { it.usePoint })
    }

    @Test
    fun anIssuedCardCanBecomeMainAndAutoChargeNeedsTheCreditCardPageDone() {
        signIn(server)
        val plastic = await(cards.registerCard(TullysCardParam(NUMBER, PIN))).values().single()
        val issued = await(cards.issueCard()).values().single()
        assertEquals(false, issued.isMain)
        await(cards.mainCardSetting(TullysCardWithIdParam(issued.id, issued.number, issued.pin))).assertNoErrors()
        // The card that is not main is listed first and the issued card is now main, so main moved
        // off the plastic card.
        assertEquals(listOf(false, true), await(cards.getCards()).values().single().map { it.isMain })

        val setting = TullysCardAutoChargeParam(NUMBER, PIN, 3000, 1000)
        // No auto-charge setting exists yet (404), and none can be saved (422) until the credit
        // card page's payment is paid.
        assertEquals(404, await(cards.getCardAutoChargeSetting(plastic.id, NUMBER, PIN)).httpError().code)
        assertEquals(422, await(cards.updateCardAutoCharge(plastic.id, setting)).httpError().code)
        page("${server.host()}/toppan/credit_cards/new?number=$NUMBER&pin=$PIN")
        server.webPages.markPaid(server.webPages.payments().single().id)
        await(cards.updateCardAutoCharge(plastic.id, setting)).assertNoErrors()
        assertEquals(3000, await(cards.getCardAutoChargeSetting(plastic.id, NUMBER, PIN)).values().single().chargeAmount)
    }

    companion object {
        const val NUMBER = "6000111122223333"
        const val PIN = "4321"
    }
}
