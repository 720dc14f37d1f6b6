package jp.co.valvilio.point.util

import android.content.Intent
import jp.co.valvilio.point.model.auth.TokenData
import jp.co.valvilio.pointpartner.partnersdk.RPCPreferenceUtilsImpl
import jp.co.valvilio.pointpartner.partnersdk.init.RPCInitActivity

/**
 * Processes a completed login by extracting the user identifier from the
 * id_token, persisting it to SharedPreferences, storing the login flag
 * and re-launching the SDK initialisation activity.
 */
class LoginCompleteLambda(
    private val token: TokenData,
    private val tokenManager: TokenManager,
    private val activity: RPCInitActivity
) {
    /**
     * Extracts a hashed username from the id_token, persists it to
     * SharedPreferences, stores the emitted flag as partner-logged-in,
     * finishes the calling activity, and relaunches [RPCInitActivity].
     *
     * @param saved The emitted result of saving the access token.
     */
    suspend operator fun invoke(saved: Boolean) {
        val idToken = token.idToken
        // username is null when there is no id_token or parsing yields no claims. Otherwise it is
        // the SHA-256 hex of `sub`, always 64 lowercase characters.
        val username = idToken?.let { JwtParser.parseJwt(it) }?.second?.optString("sub")
            ?.let { sub -> TokenManager.sha256Hex(sub) }

        // Persist the hashed `sub` claim.
        val prefs = RPCPreferenceUtilsImpl(tokenManager.appContext)
        // Written even when username is null.
        RPCPreferenceUtilsImpl.setHashedUsername(username)

        // Store the emitted login flag.
        RPCPreferenceUtilsImpl(tokenManager.appContext).setPartnerLoggedIn(saved)

        // Finish the activity and restart RPCInitActivity.
        activity.finish()
        // finish() only schedules teardown, so this activity can still launch the new
        // RPCInitActivity instance.
        activity.startActivity(Intent(activity, RPCInitActivity::class.java))
    }

}
