package jp.co.sydato.crm.adk

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Runs a test in the app's host as a device starts the process: Robolectric creates the manifest's
 * content providers (Firebase's init provider, the marketing SDK's) before the application's onCreate,
 * which its test environment only does when asked.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}
