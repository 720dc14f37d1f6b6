/*
 * Checks that apiFilter, keyed by "coupons" and backed by an ApiHistoryCache over a Room DAO,
 * passes the first call and refuses the second with ApiFilterException unless alwaysAllow is set.
 * It also checks that the use is written to the history table, so a fresh cache on the same DAO
 * still refuses.
 */
package jp.co.sydato.crm.adk.data

import android.app.Application
import android.os.Looper
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import jp.co.sydato.crm.adk.data.db.createDatabase
import jp.co.sydato.crm.adk.data.service.ApiFilterException
import jp.co.sydato.crm.adk.data.service.apiFilter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The API filter lets a call run once in its 30-minute window; the history it keeps is stored in Room. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiHistoryCacheTest {

    private val database = createDatabase(RuntimeEnvironment.getApplication())

    /**
     * Runs the filtered Single on an io thread and pumps the main looper until it emits a value or
     * an error, so the observer is settled before it is asserted.
     */
    private fun <T : Any> Single<T>.filtered(cache: ApiHistoryCache, alwaysAllow: Boolean = false) =
        apiFilter("coupons", cache, alwaysAllow).subscribeOn(Schedulers.io()).test().also {
            while (it.valueCount() + it.errorCount() == 0) shadowOf(Looper.getMainLooper()).idle()
        }

    @Test
    fun aFilteredCallRunsOnceInItsWindowAndItsUseIsReadBackFromTheDatabase() {
        val cache = ApiHistoryCache(database.getHistoryDao())

        Single.just(1).filtered(cache).assertValue(1)
        Single.just(2).filtered(cache).assertError(ApiFilterException)
        Single.just(3).filtered(cache, alwaysAllow = true).assertValue(3)

        // A new process reads the history the first one wrote.
        val stored = { Single.fromCallable { database.getHistoryDao().getAll() }.subscribeOn(Schedulers.io()).blockingGet() }
        // The history row is polled for rather than read once, since nothing here waits on its
        // write.
        while (stored().isEmpty()) Thread.sleep(5)
        assertEquals(listOf("coupons"), stored().map { it.id })
        // A new cache with no state of its own still refuses, so the refusal comes from the stored
        // row.
        Single.just(4).filtered(ApiHistoryCache(database.getHistoryDao())).assertError(ApiFilterException)
    }
}
