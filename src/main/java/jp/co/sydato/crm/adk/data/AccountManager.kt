/*
 * Holds this device's account identity and API credentials, persisted in the "account" shared
 * preferences. A uuid is read from preferences or, failing that, from the advertising id with a
 * random UUID as fallback. loadAccount sends that uuid and the Android id to AccountService, then
 * stores the returned token and display id. The same load also handles 401 and 503 replies.
 * getApiTokenStream and the appCustomerDisplayId getter both draw on accountObservable.
 */
package jp.co.sydato.crm.adk.data

import android.content.Context
import android.provider.Settings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import jp.co.sydato.crm.adk.SydatoApplication
import jp.co.sydato.crm.adk.data.service.Account
import jp.co.sydato.crm.adk.data.service.AccountService
import jp.co.sydato.crm.adk.data.service.HttpError
import jp.co.sydato.crm.adk.data.service.NetworkException
import jp.co.sydato.crm.adk.ui.maintenance.MaintenanceActivity
import jp.co.sydato.crm.adk.util.rx.deferSingle
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve
import java.util.UUID

class AccountManager(context: Context, private val accountService: AccountService) {

    private val preferences = context.getSharedPreferences("account", Context.MODE_PRIVATE)

    /**
     * A stored uuid is emitted at once. Otherwise cache() makes the advertising id lookup, or its
     * random fallback, run once, so every subscriber sees the same value rather than a new UUID
     * each time.
     */
    val uuidObservable: Single<String> = if (preferences.contains("uuid")) {
        Single.just(preferences.getString("uuid", ""))
    } else {
        Single.fromCallable { fetchAdvertisingId(context) }
            .subscribeOnAndObserve()
            .onErrorResumeNext(::fallbackUuid)
            .cache()
    }

    /**
     * Read once at construction, so a later saveAppUuid call does not change this instance's
     * value.
     */
    val appUuid: String = preferences.getString("app_uuid", "") ?: ""

    /**
     * Read on first access only, then kept for the object's lifetime.
     */
    val deviceId: String by lazy {
        readAndroidId(context)
    }

    /**
     * Volatile because loadAccount's success handler can set this off the reading thread, and
     * apply() writes to disk asynchronously.
     */
    @Volatile
    var token: String? = preferences.getString("token", null)
        set(value) {
            field = value
            preferences.edit().putString("token", value).apply()
        }

    @Volatile
    var appCustomerDisplayId: String? = preferences.getString("app_customer_display_id", null)
        set(value) {
            field = value
            preferences.edit().putString("app_customer_display_id", value).apply()
        }
        get() {
            // When nothing is stored, this blocks the calling thread until the account loads, and
            // that load's success handler also fills the field.
            return if (field != null) field
            else accountObservable.map { it.appCustomerDisplayId }.blockingGet()
        }

    private val accountObservable = deferSingle { loadAccount(context) }

    fun getApiTokenStream(): Single<String> {
        return accountObservable.map { it.apiToken }
    }

    private fun readAndroidId(context: Context): String {
        return Settings.System.getString(context.contentResolver, "android_id") ?: ""
    }

    private fun fetchAdvertisingId(context: Context): String {
        return AdvertisingIdClient.getAdvertisingIdInfo(context).id ?: ""
    }

    private fun fallbackUuid(it: Throwable): Single<String> {
        return Single.just(UUID.randomUUID().toString())
    }

    private fun fetchAccount(uuid: String): Single<Account> {
        return accountService.getAccount(deviceId, uuid)
            .subscribeOn(Schedulers.io())
    }

    /**
     * doOnSuccess stores the credentials before downstream observers see the account. doOnError
     * runs the handler, and the error still propagates.
     */
    private fun loadAccount(context: Context): Single<Account> {
        return uuidObservable
            .flatMap(::fetchAccount)
            .doOnSubscribe(::onAccountRequestStarted)
            .subscribeOnAndObserve()
            .doOnSuccess {
                token = it.apiToken
                appCustomerDisplayId = it.appCustomerDisplayId
            }
            .doOnError { handleAccountError(it, context) }
    }

    fun saveAppUuid() {
        preferences.edit().putString("app_uuid", deviceId).apply()
    }

    /**
     * Acts only on a NetworkException that wraps an HttpError, and ignores every other status
     * code.
     */
    private fun handleAccountError(e: Throwable, context: Context) {
        if (e is NetworkException) {
            val error = e.error
            if (error is HttpError) {
                when (error.code) {
                    // Clears the stored credentials, so the next appCustomerDisplayId read falls
                    // back to a fresh account load.
                    401 -> {
                        token = null
                        appCustomerDisplayId = null
                    }
                    503 -> {
                        val application = context.applicationContext as SydatoApplication
                        // Skips the launch when MaintenanceActivity is already in front, so
                        // repeated 503 replies do not stack screens.
                        if (application.currentActivity !is MaintenanceActivity) {
                            val messages = error.messages.joinToString("\n")
                            context.startActivity(MaintenanceActivity.createIntent(messages))
                        }
                    }
                }
            }
        }
    }

    private fun onAccountRequestStarted(d: Disposable) {
    }

    companion object

}
