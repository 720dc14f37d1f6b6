/*
 * Sets the test server's latest version to 2.9.8 and its lowest supported version to 2.5.0, then
 * checks the UpdateStatus that VersionService derives for three app versions.
 */
package jp.co.sydato.crm.adk.data.service

import android.app.Application
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.app
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.await
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The update check: none, a normal update, or a forced one below the lowest supported version. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VersionServiceTest {

    private val application = RuntimeEnvironment.getApplication()
    private val server = BackendTestSupport.start(application) { server ->
        server.versions.latest = "2.9.8"
        server.versions.minimum = "2.5.0"
    }

    /**
     * Converts the service's result to an Observable so that await can collect it, then reads the
     * status of its single value.
     */
    private fun status(version: String) =
        await(app<VersionService>().getLatestVersions(version).toObservable()).values().single().status

    @Test
    fun theStatusFollowsTheLatestAndTheLowestSupportedVersion() {
        // A version equal to the latest needs no update, one between the two gets a normal update,
        // and one below 2.5.0 is forced to update.
        assertEquals(listOf(UpdateStatus.NO_UPDATE, UpdateStatus.NORMAL_UPDATE, UpdateStatus.FORCE_UPDATE),
            listOf(status("2.9.8"), status("2.6.0"), status("2.4.9")))
    }
}
