/*
 * Gives a WebView the SDK's JavaScript interfaces through QG.addJavaScriptInterface and plays the
 * page's side by reflection. The test first waits for AIQUA's recommender to exist, since the
 * interface hands recommendation calls on to it. It then idles the main looper so the injected
 * script has run, and calls getRecommendationByScenario twice. A bad options string is rejected at
 * once. A real scenario must be answered by either resolve or reject on the same promise id.
 */
package com.minevel.core

import android.app.Application
import android.os.Looper
import android.webkit.WebView
import com.minevel.MarketingTestSupport
import com.minevel.PushTestSupport
import com.minevel.aiqua.sdk.QuantumCoordinator
import com.syleza.sdk.QG
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * O13: QG.addJavaScriptInterface gives a WebView the SDK's JS interfaces and its qg/minevel script;
 * a page's call on the interface goes to the SDK and its answer comes back to the page's promise.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [PushTestSupport.RecordingJobScheduler::class])
class WebBridgeTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /** Calls a method of the page's JS interface as the WebView does for a script. */
    private fun callFromPage(webView: WebView, name: String, method: String, vararg args: String) {
        val target = shadowOf(webView).getJavascriptInterface(name)
        // Every argument is a String, so the method is looked up with one String parameter per
        // argument.
        target.javaClass.getMethod(method, *args.map { String::class.java }.toTypedArray()).invoke(target, *args)
    }

    @Test
    fun aWebViewGetsTheSdksJsInterfaceAndAPagesCallIsAnsweredThroughIt() {
        PushTestSupport.start(app)
        // The recommendation client the interface hands on to exists once AIQUA has its config.
        MarketingTestSupport.idleUntil {
            MarketingTestSupport.getField(QuantumCoordinator.getInstance(app), "recommender") != null
        }
        val webView = WebView(app)

        QG.getInstance(app).addJavaScriptInterface(webView)
        // The injection runs on the main looper; idling it lets the script run before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        // The last script run makes window.qg the same object as minevelSdk.
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("window.qg = minevelSdk"))
        assertNotNull(shadowOf(webView).getJavascriptInterface("rmnMobileSdk"))

        // An options string that is not JSON rejects promise p1 with 'No options' as soon as the
        // looper idles.
        callFromPage(webView, "MinevelSdk", "getRecommendationByScenario", "p1", "not json")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("MinevelSdk.reject(\"p1\", 'No options')", shadowOf(webView).lastEvaluatedJavascript)

        callFromPage(webView, "MinevelSdk", "getRecommendationByScenario", "p2", JSONObject().put("scenarioId", "s-1").toString())
        MarketingTestSupport.idleUntil {
            // Either a resolve or a reject for p2 is enough, since the test checks the round trip
            // and not the recommendation itself.
            Regex("""MinevelSdk\.(resolve|reject)\("p2", .*""").matches(shadowOf(webView).lastEvaluatedJavascript)
        }
    }
}
