/*
 * Wraps AccountApi for callers: each method forwards to one endpoint, turning Singles into
 * Observables where needed and adding request data from preferences or a derived auth token.
 * Account lookups and profile updates compute that token as the MD5 hex of the uuid followed by a
 * fixed suffix. Verification keeps the QG user id in step with the server, setting it on success
 * and clearing it with the stored login on a 403 or 404.
 */
package jp.co.sydato.crm.adk.data.service

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.syleza.sdk.QG
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.util.Date
import jp.co.sydato.crm.adk.data.ApiHistoryCache
import jp.co.sydato.crm.adk.data.AppPreferences
import jp.co.sydato.crm.adk.data.service.converter.Gender
import jp.co.sydato.crm.adk.util.Md5Utils

class AccountService(
    private val apiHistoryManager: ApiHistoryCache,
    private val appPreferences: AppPreferences,
    private val context: Context
) {

    /**
     * Created on first use, so the Retrofit client is built once per service instance, and never
     * if no call is made.
     */
    private val api: AccountApi by lazy {
        retrofitBuilder()
            .client(authOKHttpClient())
            .build()
            .create(AccountApi::class.java)
    }

    fun signup(email: String, password: String): Observable<BaseResponse<Unit>> {
        // The stored cookie is sent along with the email and password.
        return api.signup(LoginBody(email, password, appPreferences.cookie)).toObservable()
    }

    fun resetPassword(email: String): Observable<BaseResponse<Unit>> {
        return api.resetPassword(ResetPasswordBody(email)).toObservable()
    }

    fun uploadDeviceToken(token: String): Completable {
        return api.uploadDeviceToken(DeviceToken(token))
    }

    fun getAccount(uuid: String, adId: String): Single<Account> {
        // Uses the same token derivation as updateProfile, so the two must stay in step.
        return api.getAccount(uuid, adId, Md5Utils.md5Hex("${uuid}YOUR_AUTH_SALT"))
    }

    fun updateProfile(
        uuid: String,
        postalCode: String?,
        birthday: Date?,
        gender: Gender?
    ): Observable<Account> {
        // Null profile fields pass through as null; the result goes through apiFilter with the
        // update-profile key, the history cache and true before conversion.
        return api.updateProfile(
                Profile(
                    uuid = uuid,
                    authToken = Md5Utils.md5Hex(uuid + "YOUR_AUTH_SALT"),
                    postalCode = postalCode,
                    birthday = birthday,
                    gender = gender
                )
            ).apiFilter(
            API_UPDATE_PROFILE,
            apiHistoryManager,
            true
        ).toObservable()
    }

    fun newVerify(): Observable<AuthVerifyResponse> {
        return api.verify().toObservable()
            .doOnNext { data ->
                if (data.externalMemberId.isNotEmpty()) {
                    QG.getInstance(context).setUserId(data.externalMemberId)
                }
            }
            .doOnError {
                // Only an HttpError wrapped in NetworkException is inspected; doOnError does not
                // swallow the error, so subscribers still receive it after the cleanup.
                val error = (it as? NetworkException)?.error
                if (error is HttpError && (error.code == 403 || error.code == 404)) {
                    (error.code).plog()
                    val clearUser = {
                        QG.getInstance(context).setUserId("")
                        appPreferences.logout()
                    }
                    // Clearing the user has to happen on the main thread
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        Handler(Looper.getMainLooper()).post { clearUser() }
                    } else {
                        clearUser()
                    }
                }
            }
    }

    fun signOut(): Observable<Unit> {
        return api.signOut().toObservable()
    }

    companion object {
        const val API_LOGIN = "login"
        const val API_SIGN_UP = "signup"
        const val API_RESET_PASSWORD = "reset"
        const val API_VERIFY = "verify"
        const val API_UPDATE_PROFILE = "update_profile"
    }
}
