package jp.co.valvilio.gateway

import android.app.Application
import android.os.Looper
import jp.co.valvilio.PointPartnerTestSupport
import jp.co.valvilio.point.data.repository.BarcodeRepositoryImpl
import jp.co.valvilio.point.view.listcontent.ProdContentCollector
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import pointpartner.PointPartnerServer

/**
 * Runs the main looper until [done] holds: the SDK answers on the main thread after work on its
 * own threads and the stand-in's, so the test idles the looper between short pauses. Fails after
 * [timeoutMillis] of wall time.
 */
internal fun awaitMain(timeoutMillis: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        MainThreadCrashes.rethrow()
        if (done()) return
        if (System.currentTimeMillis() > end) fail("condition not reached in $timeoutMillis ms")
        Thread.sleep(10)
    }
}

/**
 * Fails the test when the SDK throws on the main thread: an exception a coroutine of the main
 * thread leaves unhandled goes to the thread's handler, which on a device ends the app and under
 * Robolectric only prints it.
 */
class MainThreadCrashes : ExternalResource() {
    private var previous: Thread.UncaughtExceptionHandler? = null

    override fun before() {
        crash = null
        val main = Looper.getMainLooper().thread
        previous = main.uncaughtExceptionHandler
        main.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> if (crash == null) crash = e }
    }

    override fun after() {
        Looper.getMainLooper().thread.uncaughtExceptionHandler = previous
        rethrow()
    }

    companion object {
        @Volatile private var crash: Throwable? = null

        fun rethrow() {
            crash?.let { crash = null; throw AssertionError("the SDK crashed on the main thread", it) }
        }
    }
}

/**
 * PointPartnerTestSupport.start, plus what it doesn't reach yet: the banner information JSON's
 * URL, on the stand-in's content route, and the barcode the SDK keeps in memory for the process
 * (BarcodeRepositoryImpl.barcodeInfo), which a new process wouldn't have.
 */
internal fun startGateway(app: Application): PointPartnerServer {
    BarcodeRepositoryImpl.barcodeInfo = null
    val server = PointPartnerTestSupport.start(app)
    ProdContentCollector.INFORMATION_URL = server.baseUrl() + "/sp/inc/app_sdk/pointpartner_psdk_information.json"
    return server
}
