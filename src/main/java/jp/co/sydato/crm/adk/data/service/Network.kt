/*
 * Supplies the pieces every service combines as
 * retrofitBuilder().client(authOKHttpClient()).build(), as OrderService and StoresService do. Each
 * call returns a new builder or a new client. apiBaseUrl is read when retrofitBuilder runs, so
 * changing it affects only services built afterwards. The empty-body converter is added before
 * Gson, so Retrofit asks it first and Gson handles only the bodies it declines.
 */
package jp.co.sydato.crm.adk.data.service

import android.net.ConnectivityManager
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import java.util.Date
import jp.co.sydato.crm.adk.data.AccountManager
import jp.co.sydato.crm.adk.data.service.converter.TimeZoneDateTypeAdapter
import jp.co.sydato.crm.adk.data.service.interceptor.AuthInterceptor
import jp.co.sydato.crm.adk.data.service.interceptor.NetworkErrorInterceptor
import jp.co.sydato.crm.adk.data.service.interceptor.UserAgentInterceptor
import jp.co.sydato.crm.adk.di.AppKodeinModule
import okhttp3.OkHttpClient
import org.kodein.di.direct
import org.kodein.di.generic.instance
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The backend's base URL (its api/ path); a setting, so a run can point the app at another server.
 */
var apiBaseUrl = "https://api.cafe.example/api/"

/**
 * Retrofit for the backend: JSON keys in snake case, dates in the backend's zoned form, empty
 * bodies accepted, RxJava 2 calls.
 */
fun retrofitBuilder(): Retrofit.Builder = Retrofit.Builder()
    .baseUrl(apiBaseUrl)
    .addConverterFactory(EmptyResponseBodyConverterFactory())
    .addConverterFactory(GsonConverterFactory.create(GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .registerTypeAdapter(Date::class.java, TimeZoneDateTypeAdapter())
        .create()))
    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())

/**
 * The client of every backend call: network failures and error statuses become
 * [NetworkException]s, the app's user agent is sent, and the API token is attached (and renewed
 * once when the backend refuses it). The account manager is looked up at the first request, as the
 * account service it depends on is built with this client.
 */
fun authOKHttpClient(): OkHttpClient {
    val kodein = AppKodeinModule.getApplicationKodein()
    // Kotlin's lazy is synchronized by default, so concurrent first requests resolve the
    // AccountManager once and share one AuthInterceptor.
    val auth by lazy { AuthInterceptor(kodein.direct.instance<AccountManager>()) }
    // OkHttp runs application interceptors in the order added, so the error interceptor wraps the
    // user-agent and auth steps and everything after them.
    return OkHttpClient.Builder()
        .addInterceptor(NetworkErrorInterceptor(kodein.direct.instance<ConnectivityManager>()))
        .addInterceptor(UserAgentInterceptor())
        .addInterceptor { auth.intercept(it) }
        .build()
}
