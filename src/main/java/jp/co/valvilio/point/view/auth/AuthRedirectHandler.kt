/*
 * Builds an authorization-code token request from the redirect response, creates a TokenManager
 * over the application context and collects the repository's token flow on the main thread. Each
 * emitted token is either saved through SaveTokenLambda or, when null, turns into the error
 * dialog. Inside the method, activity is the passed parameter, not the constructor's property.
 */
package jp.co.valvilio.point.view.auth

import jp.co.valvilio.point.data.repository.TokenDataRepositoryImpl
import jp.co.valvilio.point.data.repository.database.AppDatabase
import jp.co.valvilio.point.model.auth.TokenRequest
import jp.co.valvilio.point.security.TokenCipher
import jp.co.valvilio.point.util.OAuthConfig
import jp.co.valvilio.point.util.SaveTokenLambda
import jp.co.valvilio.point.util.TokenManager
import jp.co.valvilio.pointpartner.partnersdk.init.RPCInitActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService

/**
 * Completes the OAuth redirect: the authorization code and the PKCE verifier of its request are
 * exchanged for tokens at the token endpoint, and [SaveTokenLambda] stores them and completes the
 * login. When no token comes back, the connection error is shown, whose dismissal restarts the
 * login.
 */
class AuthRedirectHandler(
    private val activity: RPCInitActivity,
    private val authService: AuthorizationService
) {
    fun handleAuthorizationResponse(response: AuthorizationResponse, activity: RPCInitActivity) {
        // A missing code or verifier becomes an empty string instead of null, so the request is
        // always built. The redirect_uri is read from response.request because it has to match the
        // one in the authorization request.
        val request = TokenRequest(
            client_id = OAuthConfig.clientId,
            code = response.authorizationCode.orEmpty(),
            code_verifier = response.request.codeVerifier.orEmpty(),
            grant_type = "authorization_code",
            redirect_uri = response.request.redirectUri.toString()
        )
        // The manager, the cipher and the database all get the application context, so none of
        // them holds the activity, which may be finished or restarted.
        val context = activity.applicationContext
        val tokenManager = TokenManager(context, TokenCipher(context), TokenDataRepositoryImpl())
        // The request itself runs on IO (getTokenData's flowOn); the results are handled on the
        // main thread because they finish or restart the activity.
        CoroutineScope(Dispatchers.Main).launch {
            // Every emitted value is handled, and a null emission is the only way this branch
            // reaches the error dialog.
            tokenManager.tokenDataRepository.getTokenData(request).collect { token ->
                if (token == null) {
                    activity.showConnectionErrorDialog()
                } else {
                    SaveTokenLambda(tokenManager, token, AppDatabase.getInstance(context), activity)
                        .invoke()
                }
            }
        }
    }
}
