package jp.co.sydato.crm.adk

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Runs a test in the app's host as a device starts the process: Robolectric creates the manifest's
 * content providers (Firebase's init provider, the marketing SDK's) before the application's onCreate,
 * which its test environment only does when asked. The stand-ins start and the app's settings point at them
 * around the application's creation ([AppTestSupport.beforeApplication], [AppTestSupport.afterApplication]).
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    private var support: Class<*>? = null

    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        try {
            support?.getMethod("afterTest")?.invoke(null)
        } finally {
            super.afterTest(method, bootstrappedMethod)
        }
    }

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
        val support = sandbox.bootstrappedClass<Any>(AppTestSupport::class.java).also { this.support = it }
        support.getMethod("beforeApplication").invoke(null)
        super.beforeTest(sandbox, method, bootstrappedMethod)
        support.getMethod("afterApplication").invoke(null)
    }
}
