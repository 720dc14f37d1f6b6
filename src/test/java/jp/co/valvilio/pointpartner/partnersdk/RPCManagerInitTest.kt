/*
 * Checks how RPCManager.initialize(...).apply() installs RPCManager.INSTANCE. After
 * PointPartnerTestSupport.start it is a production RPCManagerImpl. Before any apply, every
 * instance call throws IllegalStateException. apply refuses missing credentials in a fixed order,
 * and it refuses a second apply. The tests that need an unconfigured SDK begin with
 * forgetProcessState.
 */
package jp.co.valvilio.pointpartner.partnersdk

import android.app.Application
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import jp.co.valvilio.PointPartnerTestSupport
import jp.co.valvilio.PointPartnerTestSupport.APP_CLIENT_ID
import jp.co.valvilio.PointPartnerTestSupport.BARCODE_CLIENT_ID
import jp.co.valvilio.PointPartnerTestSupport.BARCODE_CLIENT_SECRET
import jp.co.valvilio.pointpartner.partnersdk.init.RPCInitActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** N1: the SDK's configuration as the app applies it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RPCManagerInitTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun applyInstallsTheConfiguredSdk() {
        PointPartnerTestSupport.start(app)

        val sdk = RPCManager.INSTANCE
        assertTrue(sdk is RPCManagerImpl)
        assertFalse(sdk.isLoggedIn)
        assertFalse(sdk.isStaging)
        assertEquals(RPCInitActivity::class.java.name, sdk.newLoginIntent(app).component!!.className)
    }

    @Test
    fun everyCallBeforeApplyThrows() {
        PointPartnerTestSupport.forgetProcessState()

        // Non-static methods only, since initialize and the other static entry points must work
        // before apply.
        val calls = RPCManager::class.java.declaredMethods.filter { !Modifier.isStatic(it.modifiers) }
        // Requiring more than twenty keeps the loop from passing vacuously if the filter matches
        // almost nothing.
        assertTrue(calls.size > 20)
        for (call in calls) {
            call.isAccessible = true
            val thrown = assertThrows(InvocationTargetException::class.java) {
                // Null goes in for every parameter. Reflection wraps whatever the method throws in
                // InvocationTargetException, so the real exception is its cause.
                call.invoke(RPCManager.INSTANCE, *arrayOfNulls<Any>(call.parameterCount))
            }
            // The method name is the failure message, so a failure names the call that lacks the
            // guard.
            assertTrue(call.name, thrown.cause is IllegalStateException)
        }
    }

    @Test
    fun applyRefusesMissingCredentialsInOrderAndASecondApply() {
        PointPartnerTestSupport.forgetProcessState()

        fun refusal(configuration: RPCManager.Configuration) =
            assertThrows(IllegalStateException::class.java) { configuration.apply() }.message!!

        // The barcode client is checked first: with nothing set, or with a null secret, the
        // message starts with "Barcode client" even though the app client is present. Only with
        // the barcode client complete does the missing application client get reported.
        assertTrue(refusal(RPCManager.initialize(app)).startsWith("Barcode client"))
        assertTrue(refusal(RPCManager.initialize(app).appClient(APP_CLIENT_ID)
            .barcodeClient(BARCODE_CLIENT_ID, null)).startsWith("Barcode client"))
        assertTrue(refusal(RPCManager.initialize(app)
            .barcodeClient(BARCODE_CLIENT_ID, BARCODE_CLIENT_SECRET)).startsWith("Application client"))
        // Refused applies leave INSTANCE uninstalled.
        assertFalse(RPCManager.INSTANCE is RPCManagerImpl)

        val configuration = RPCManager.initialize(app).appClient(APP_CLIENT_ID)
            .barcodeClient(BARCODE_CLIENT_ID, BARCODE_CLIENT_SECRET)
        val applied = configuration.apply()
        // Applying the same configuration again is refused with "already initialized", and
        // INSTANCE stays the object the first apply returned.
        assertTrue(refusal(configuration).contains("already initialized"))
        assertTrue(RPCManager.INSTANCE === applied)
    }
}
