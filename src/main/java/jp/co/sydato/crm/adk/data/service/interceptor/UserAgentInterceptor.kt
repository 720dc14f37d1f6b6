/*
 * Adds a fixed app version header and a User-Agent built from the Android release and the device
 * model to every request before passing it on.
 */
package jp.co.sydato.crm.adk.data.service.interceptor

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

internal class UserAgentInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder()
                .header("X-APP-VERSION", "2.9.8")
                .header("User-Agent", "ANDROID/" + Build.VERSION.RELEASE + "/" + Build.MODEL + "/sample_app")
                .build())
}
