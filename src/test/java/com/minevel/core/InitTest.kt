/*
 * Starts the SDK against the test server and follows its initialization state and its requests.
 * Config fetches are made to fail or to meet an unknown app id, and
 * RemoteConfigFetcher.BACKOFF_BASE is shortened so retries come quickly. After the SDK gives up,
 * moving the main looper on ten minutes drives its later retry up to Ready. The sender-id test
 * starts a Firebase app with its own sender id and expects a warning in the crash intake while the
 * start still succeeds.
 */
package com.minevel.core

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.minevel.MarketingTestSupport
import com.minevel.PushTestSupport
import com.minevel.aiqua.sdk.remoteconfig.RemoteConfigFetcher
import com.minevel.sdk.Minevel
import com.minevel.sdk.MinevelError
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * O1: the SDK started as the app starts it fetches its remote config (with retries), reaches Ready
 * and uses the endpoints the config names; an app id the config host does not know fails the
 * start; a sender id other than the Firebase project's is reported and the SDK still starts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [PushTestSupport.RecordingJobScheduler::class])
class InitTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Reads the current state on every call, so it can be polled.
     */
    private fun state() = Minevel.initializationState.value

    @Test
    fun theSdkReachesReadyWithTheServedConfigAndSendsTheAppLaunchToItsEndpoints() {
        val server = PushTestSupport.start(app)

        // An activity set up as the app would set it up, before the launch events and user-server
        // request are awaited.
        Robolectric.buildActivity(Activity::class.java).setup()

        MarketingTestSupport.idleUntil {
            server.collector.eventNames().containsAll(listOf("first_app_launched", "app_launched")) &&
                server.userServer.requests().isNotEmpty()
        }
        // The first user-server request carries the configured app id.
        assertEquals(MarketingTestSupport.APP_ID, server.userServer.requests().first()["appId"])
    }

    @Test
    fun aFailedConfigFetchIsRetriedUntilTheConfigComes() {
        val server = PushTestSupport.start(app) { server ->
            RemoteConfigFetcher.BACKOFF_BASE = 0.05
            // The next two config requests fail.
            server.remoteConfig.failNext(2)
        }

        // Checked right after start returns, so at least three requests means both failures were
        // retried.
        assertTrue(server.remoteConfig.requests() >= 3)
    }

    @Test
    fun anAppIdTheConfigHostDoesNotKnowFailsTheStartAfterItsRetriesAndIsTriedAgainLater() {
        val server = MarketingTestSupport.start(app) { server ->
            RemoteConfigFetcher.BACKOFF_BASE = 0.05
            // The config host no longer knows the app id.
            server.remoteConfig.forget(MarketingTestSupport.APP_ID)
        }

        MarketingTestSupport.idleUntil { state() == Minevel.InitializationState.Error }
        assertEquals(MinevelError.FetchRemoteConfigFailed, Minevel.InitializationState.lastError)
        // Four requests in all before the state turns to Error: the first try and three retries.
        assertEquals(4, server.remoteConfig.requests())

        // Ten minutes later the SDK configures itself again: the host knows the app by then.
        server.remoteConfig.config(MarketingTestSupport.APP_ID)
        // Moving the main looper's clock on ten minutes fires the SDK's delayed retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        MarketingTestSupport.idleUntil { state() == Minevel.InitializationState.Ready }
    }

    @Test
    fun aSenderIdOtherThanTheFirebaseProjectsIsReportedAndTheSdkStillStarts() {
        // The app's Firebase project has another sender than the one the app hands to the SDK.
        val server = MarketingTestSupport.start(app) {
            FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1234567890:android:0")
                .setApiKey("test-key").setProjectId("test-project").setGcmSenderId("1234567890").build())
        }

        MarketingTestSupport.idleUntil { server.crashes.items().isNotEmpty() }
        val item = server.crashes.items().single()
        // The report names both sender ids, the SDK's first and the Firebase one second; the whole
        // item goes into the failure message.
        assertTrue(item.toString(), item.toString().contains("YOUR_QG_SENDER_ID, 1234567890"))
        // Sent as a warning, where a crash is sent as an error.
        assertEquals("warning", item.getAsJsonObject("data")["level"].asString)
        // The mismatch does not stop the start.
        MarketingTestSupport.idleUntil { state() == Minevel.InitializationState.Ready }
    }
}
