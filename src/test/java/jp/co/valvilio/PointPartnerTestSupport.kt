package jp.co.valvilio

import android.app.Application
import jp.co.valvilio.point.data.repository.TokenDataRepositoryImpl
import jp.co.valvilio.point.data.repository.database.AppDatabase
import jp.co.valvilio.point.data.repository.remote.RetrofitRequestFactory
import jp.co.valvilio.point.model.auth.TokenData
import jp.co.valvilio.point.security.TokenCipher
import jp.co.valvilio.point.util.OAuthConfig
import jp.co.valvilio.point.util.TokenManager
import jp.co.valvilio.pointpartner.partnersdk.RPCManager
import jp.co.valvilio.pointpartner.partnersdk.RPCPreferenceUtilsImpl
import jp.co.valvilio.sdtd.analytics.AnalyticsConfig
import jp.co.valvilio.sdtd.analytics.AnalyticsDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import pointpartner.Members
import pointpartner.PointPartnerServer

/**
 * Runs the point-partner SDK against its stand-in servers: the SDK's host settings point at the
 * loopback server, the SDK is configured as the app configures it, and a member can be signed in
 * through the SDK's own token store.
 */
object PointPartnerTestSupport {

    const val APP_CLIENT_ID = "YOUR_RPC_APP_CLIENT_ID"
    const val BARCODE_CLIENT_ID = "YOUR_RPC_BARCODE_CLIENT_ID"
    const val BARCODE_CLIENT_SECRET = "YOUR_RPC_BARCODE_CLIENT_SECRET"

    /** Starts (or resets) the stand-in, points the SDK at it and applies the app's configuration. */
    fun start(app: Application): PointPartnerServer {
        val server = PointPartnerServer.get()
        server.reset()
        val url = server.baseUrl()
        RetrofitRequestFactory.LOGIN_PROD_URL = url
        RetrofitRequestFactory.GATEWAY_PROD_URL = url
        OAuthConfig.loginBaseUrl = url
        AnalyticsConfig.instance.productionUrl = "$url/"
        forgetProcessState()
        RPCManager.initialize(app).appClient(APP_CLIENT_ID)
            .barcodeClient(BARCODE_CLIENT_ID, BARCODE_CLIENT_SECRET).apply()
        return server
    }

    /**
     * Robolectric gives each test a new application and data directory but keeps static state:
     * the SDK's singletons of the previous test are dropped, as a new process would have none.
     */
    fun forgetProcessState() {
        RPCManager.INSTANCE = RPCManager()
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AnalyticsDatabase.instance = null
    }

    /** Signs [member] in as a finished login leaves it: tokens stored encrypted, logged in, terms accepted. */
    fun signIn(app: Application, server: PointPartnerServer, member: String = "member-1"): Members.Tokens {
        val tokens = server.members.issue(member)
        val token = TokenData(
            id = 1, accessToken = tokens.accessToken, refreshToken = tokens.refreshToken,
            tokenType = "Bearer", expiresIn = 3600, idToken = tokens.idToken,
            timestamp = System.currentTimeMillis()
        )
        runBlocking {
            TokenDataRepositoryImpl().saveAccessToken(token, AppDatabase.getInstance(app), TokenCipher(app)).first()
        }
        val prefs = RPCPreferenceUtilsImpl(app)
        RPCPreferenceUtilsImpl.setHashedUsername(TokenManager.sha256Hex(member))
        prefs.setPartnerLoggedIn(true)
        prefs.setTermsConditionsAccepted()
        return tokens
    }
}
