package jp.co.valvilio.point.data.repository.remote

import com.tickaroo.tikxml.TikXml
import com.tickaroo.tikxml.retrofit.TikXmlConverterFactory
import jp.co.valvilio.pointpartner.partnersdk.api.points.PointInfoConverterFactory
import jp.co.valvilio.point.util.SdkConstants
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Retrofit Factory
 */
object RetrofitRequestFactory {

    /**
     * Base URLs of the login and gateway hosts. Settable so the host of the SDK can point them
     * elsewhere; a change counts only before the first use of the instance built from it.
     */
    @JvmField var LOGIN_PROD_URL = "https://login.pointservice.example"
    @JvmField var LOGIN_STG_URL = "https://stg.login.pointservice.example"
    @JvmField var GATEWAY_PROD_URL = "https://gateway-api.pointservice.example"
    @JvmField var GATEWAY_STG_URL = "https://stg.gateway-api.pointservice.example"

    /**
     * @return retrofitLoginInstance for user auth and token
     */
    @JvmStatic
    val retrofitLoginInstance: Retrofit by lazy {
        // SdkConstants.staging switches every instance to staging hosts; the choice is fixed at
        // first access because of lazy.
        val baseUrl = if (SdkConstants.staging) LOGIN_STG_URL else LOGIN_PROD_URL
        createRetrofit(baseUrl, GsonConverterFactory.create())
    }

    /**
     * @return retrofitApiForXmlInstance with TikXmlConverterFactory for xml parsing
     */
    @JvmStatic
    val retrofitApiForXmlInstance: Retrofit by lazy {
        val baseUrl = if (SdkConstants.staging) GATEWAY_STG_URL else GATEWAY_PROD_URL
        // Unknown XML elements are ignored rather than failing the parse, so added server fields
        // do not break responses.
        val tikXml = TikXml.Builder().exceptionOnUnreadXml(false).build()
        createRetrofit(baseUrl, TikXmlConverterFactory.create(tikXml))
    }

    /**
     * @return retrofitApiInstance for api with json parsing
     */
    @JvmStatic
    val retrofitApiInstance: Retrofit by lazy {
        val baseUrl = if (SdkConstants.staging) GATEWAY_STG_URL else GATEWAY_PROD_URL
        createRetrofit(baseUrl, GsonConverterFactory.create())
    }

    /**
     * @return retrofitCsvApiInstance for point info with csv parsing
     */
    @JvmStatic
    val retrofitCsvApiInstance: Retrofit by lazy {
        val baseUrl = if (SdkConstants.staging) GATEWAY_STG_URL else GATEWAY_PROD_URL
        // Point info is parsed as CSV by the custom converter, not JSON.
        createRetrofit(baseUrl, PointInfoConverterFactory())
    }

    /**
     * @param baseUrl for retrofit
     * @param converterFactory to parse response in a special format  (xml/csv/json)
     */
    @JvmStatic
    fun createRetrofit(baseUrl: String, converterFactory: Converter.Factory): Retrofit {
        // request and response bodies carry tokens, so they are only logged against staging
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            // BODY logging prints headers and bodies in full; NONE disables logging entirely.
            level = if (SdkConstants.staging) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        }

        // Each Retrofit instance gets its own client, so connection pools are not shared between
        // them.
        val httpClient = OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .readTimeout(12L, TimeUnit.SECONDS)
            .writeTimeout(12L, TimeUnit.SECONDS)
            .connectTimeout(12L, TimeUnit.SECONDS).build()

        // Only one converter factory is registered, so each instance parses exactly one format.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .addConverterFactory(converterFactory)
            .build()
    }
}
