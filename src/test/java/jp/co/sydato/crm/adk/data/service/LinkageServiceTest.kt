package jp.co.sydato.crm.adk.data.service

import android.app.Application
import backend.Linkages
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.app
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.await
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.httpError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The point-card linkage: its terms, linking with a one-time barcode, the member's points, unlinking. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LinkageServiceTest {

    private val application = RuntimeEnvironment.getApplication()
    private val server = BackendTestSupport.start(application) { server ->
        server.linkages.barcode("1234567890123456", "svc-9")
        server.linkages.points("svc-9", Linkages.Points(1200, 300))
    }
    private val linkages get() = app<LinkageService>()
    private val points get() = app<RakutenPointService>()

    @Test
    fun agreedTermsABarcodeLinkThePointsAndAnUnlinkEndsThem() {
        val terms = await(points.getTermsLatest()).values().single()
        // The latest terms start unagreed, and agreeTerms sets agreedAt.
        assertNull(terms.agreedAt)
        await(points.agreeTerms(terms.id)).assertComplete()
        assertNotNull(await(points.getTermsLatest()).values().single().agreedAt)

        // A barcode the server does not know is refused with 422.
        assertEquals(422, await(linkages.registerLinkage(PostLinkageParam("RakutenLinkage", "999"))).httpError().code)
        assertEquals("svc-9", await(linkages.registerLinkage(PostLinkageParam("RakutenLinkage", "1234567890123456"))).values().single().serviceId)
        assertEquals("svc-9", await(linkages.confirmLinkage("RakutenLinkage")).values().single().serviceId)
        val linked = await(points.getPoints(null)).values().single()
        // isResult is true while linked, and the points are the seeded 1200 and 300.
        assertEquals(listOf(true, 1200, 300), listOf(linked.isResult, linked.availablePoints, linked.termPoints))

        await(linkages.cancelLinkage("RakutenLinkage")).assertComplete()
        // After cancelling, confirm answers with no service id and points report isResult false.
        assertNull(await(linkages.confirmLinkage("RakutenLinkage")).values().single().serviceId)
        assertEquals(false, await(points.getPoints(null)).values().single().isResult)
    }
}
