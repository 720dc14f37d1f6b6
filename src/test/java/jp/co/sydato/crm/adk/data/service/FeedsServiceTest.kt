/*
 * Checks that FeedsService pages the seeded home feed ten items at a time, newest first, with the
 * total count and the floating ad alongside.
 */
package jp.co.sydato.crm.adk.data.service

import android.app.Application
import backend.Feeds
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.app
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.await
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The home feed, page by page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeedsServiceTest {

    private val application = RuntimeEnvironment.getApplication()
    private val server = BackendTestSupport.start(application) { server ->
        for (id in 1..12) server.feeds.feed(Feeds.Item(id, "お知らせ$id", "本文", "601", null, 1_700_000_000L + id))
        server.feeds.floatingAd(Feeds.Item(99, "", "", null, "https://www.cafe-brand.example/", 1_700_000_000L))
    }

    @Test
    fun feedsComeTenAPageNewestFirstWithTheirCount() {
        val first = await(app<FeedsService>().getFeeds(1)).values().single()
        assertEquals(12, first.feedAd.count)
        // Page 1 holds the ten newest, ids 12 down to 3, and page 2 holds the remaining 2 and 1.
        assertEquals((12 downTo 3).toList(), first.feedAd.feeds.map { it.id })
        assertEquals(99, first.floatingAd.id)
        assertEquals(listOf(2, 1), await(app<FeedsService>().getFeeds(2)).values().single().feedAd.feeds.map { it.id })
    }
}
