/*
 * load chains two requests. The account is fetched with the device id and each uuid from
 * accountManager, its token and display id are stored there, and only then is the version checked.
 * The outcome reaches the activity through two fields, update when the server asks for an update
 * and ready otherwise, while loading stays true during each request.
 */
package jp.co.sydato.crm.adk.ui.loading

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import io.reactivex.Single
import jp.co.sydato.crm.adk.data.AccountManager
import jp.co.sydato.crm.adk.data.AppPreferences
import jp.co.sydato.crm.adk.data.service.Account
import jp.co.sydato.crm.adk.data.service.AccountService
import jp.co.sydato.crm.adk.data.service.UpdateStatus
import jp.co.sydato.crm.adk.data.service.Version
import jp.co.sydato.crm.adk.data.service.VersionService
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.catchNetworkErrorMaybe
import jp.co.sydato.crm.adk.ui.catchNetworkErrorSingle
import jp.co.sydato.crm.adk.util.rx.loadingWhileSubscribed
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve

/**
 * Splash steps: the account (and its api token) is loaded first, then the version is checked.
 * Network errors go to errorState (a 503 opens the maintenance screen, offline and timeout offer a
 * retry).
 */
class LoadingViewModel(
    private val accountManager: AccountManager,
    private val accountService: AccountService,
    private val versionService: VersionService,
    private val preferences: AppPreferences
) : BaseViewModel() {

    /** The newest version, set when the server asks for a normal or forced update. */
    val update = ObservableField<Version>()

    /** Becomes true once the account is loaded and no update holds the start. */
    val ready = ObservableBoolean(false)

    /** The guide pages are shown until they clear the first_time flag. */
    val isFirstTime: Boolean get() = preferences.firstTime

    fun load() {
        // Because of flatMap, each uuid the observable emits starts another account request and
        // another version check.
        accountManager.uuidObservable
            .flatMap { accountService.getAccount(accountManager.deviceId, it) }
            .subscribeOnAndObserve()
            .loadingWhileSubscribed(loading)
            .catchNetworkErrorSingle(Single.just(false), errorState)
            .subscribe { account ->
                saveAccount(account)
                // Runs after saveAccount, so the version check starts only once the account's
                // token and display id are stored.
                checkVersion()
            }
            .addDisposable()
    }

    /** The start goes on without the update (normal updates only). */
    fun skipUpdate() {
        ready.set(true)
    }

    private fun saveAccount(account: Account) {
        accountManager.token = account.apiToken
        accountManager.appCustomerDisplayId = account.appCustomerDisplayId
    }

    /**
     * An empty answer counts as no update.
     */
    private fun checkVersion() {
        // Three outcomes reach subscribe: a version goes to onVersionLoaded, an error left after
        // the network handling is printed, and completion without a value calls skipUpdate, which
        // makes the start ready.
        versionService.getLatestVersions(APP_VERSION)
            .subscribeOnAndObserve()
            .loadingWhileSubscribed(loading)
            .toObservable()
            .catchNetworkErrorMaybe(Single.just(false), errorState)
            .subscribe(::onVersionLoaded, Throwable::printStackTrace, ::skipUpdate)
            .addDisposable()
    }

    private fun onVersionLoaded(version: Version) {
        // Example: NORMAL_UPDATE sets update and leaves ready false until the user picks later;
        // any status that asks for no update sets ready at once.
        when (version.status) {
            UpdateStatus.NORMAL_UPDATE, UpdateStatus.FORCE_UPDATE -> update.set(version)
            else -> ready.set(true)
        }
    }

    companion object {
        /** The app's version, as the request headers send it. */
        private const val APP_VERSION = "2.9.8"
    }
}
