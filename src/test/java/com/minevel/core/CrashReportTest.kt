/*
 * Checks the SDK's uncaught-exception handler with two crashes handed to it directly. The start
 * hook installs a recording handler that the SDK's handler must pass every crash on to. One crash
 * has its only frame in an SDK class and the other in an app class, and both must reach the
 * recording handler in order. A second start stands for the next launch: the server must then hold
 * exactly one crash item and one fatal_error event, both describing the SDK crash.
 */
package com.minevel.core

import android.app.Application
import com.minevel.MarketingTestSupport
import com.minevel.PushTestSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * O14: an uncaught crash in the SDK is stored and posted at the next start, to the crash intake and
 * as a fatal_error to the analytics api; a crash elsewhere is not reported; both go on to the
 * handler that was there before. (A non-fatal report: the sender-id check in [InitTest].)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [PushTestSupport.RecordingJobScheduler::class])
class CrashReportTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * A one-frame stack trace, so the frame's class name is all that sets the SDK crash apart from
     * the app crash.
     */
    private fun crash(message: String, className: String) = IllegalStateException(message).apply {
        stackTrace = arrayOf(StackTraceElement(className, "run", "Source.kt", 10))
    }

    @Test
    fun aCrashInTheSdkIsStoredAndPostedAtTheNextStartWhileOtherCrashesAreOnlyHandedOn() {
        val handedOn = mutableListOf<Throwable>()
        // The handler set in this hook is the earlier handler that the SDK's handler must hand
        // each crash on to.
        PushTestSupport.start(app) { Thread.setDefaultUncaughtExceptionHandler { _, e -> handedOn += e } }
        val sdkCrash = crash("campaign broken", "com.minevel.aiqua.sdk.InAppManager")
        val appCrash = crash("screen broken", "jp.co.tullys.app.MainActivity")

        // Now the SDK's handler, which start put in front of the recording one.
        val handler = Thread.getDefaultUncaughtExceptionHandler()!!
        handler.uncaughtException(Thread.currentThread(), sdkCrash)
        handler.uncaughtException(Thread.currentThread(), appCrash)
        // The SDK crash is handed on as well, so storing it does not swallow it.
        assertEquals(listOf<Throwable>(sdkCrash, appCrash), handedOn)

        // The next start of the app.
        val server = PushTestSupport.start(app)
        MarketingTestSupport.idleUntil {
            server.crashes.items().isNotEmpty() && server.analytics.events("fatal_error").isNotEmpty()
        }
        val data = server.crashes.items().single().getAsJsonObject("data")
        assertEquals("error", data["level"].asString)
        val exception = data.getAsJsonObject("body").getAsJsonObject("trace").getAsJsonObject("exception")
        assertEquals(listOf("java.lang.IllegalStateException", "campaign broken"), listOf(exception["class"].asString, exception["message"].asString))
        val fatal = server.analytics.events("fatal_error").single()
        assertEquals("java.lang.IllegalStateException: campaign broken", fatal["ce_error"].asString)
        // A count of 1 shows the app crash was not counted along with the SDK one.
        assertEquals(1, fatal["ce_count"].asInt)
    }
}
