/*
 * Backs the profile page with observable fields for data binding. loadAccount takes the value of
 * uuidObservable, fetches the account, stores its token and display id in accountManager, then
 * copies the profile fields and works out hasBirthday and canSubmit. submitProfile sends the
 * current field values, and sets saved on success or posts a network error. refreshAccount does
 * the same fetch in a coroutine but only updates the token and display id. The Rx subscriptions
 * are handed to addDisposable in BaseViewModel.
 */
package jp.co.sydato.crm.adk.ui.guidepage

import android.content.Context

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.viewModelScope

import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy

import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await

import java.util.Date

import jp.co.sydato.crm.adk.data.AccountManager
import jp.co.sydato.crm.adk.data.AppPreferences
import jp.co.sydato.crm.adk.data.service.Account
import jp.co.sydato.crm.adk.data.service.AccountService
import jp.co.sydato.crm.adk.data.service.converter.Gender
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.postNetworkError
import jp.co.sydato.crm.adk.util.rx.loadingWhileSubscribed
import jp.co.sydato.crm.adk.util.rx.resumeOnError
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve

class ProfileViewModel(
        private val accountManager: AccountManager,
        private val preferences: AppPreferences,
        private val accountService: AccountService) : BaseViewModel() {
    val customerId = ObservableField<String>()
    val gender = ObservableField<Gender>()
    val birthday = ObservableField<Date>()
    val postalCode = ObservableField<String>()
    val processing = ObservableBoolean(false)
    val saved = ObservableBoolean(false)
    val hasBirthday = ObservableBoolean(false)
    val canSubmit = ObservableBoolean(false)
    val registered = ObservableBoolean(false)
    val completed = ObservableBoolean(false)
    val copied = ObservableBoolean(false)

    fun clearFlag() {
        preferences.firstTime = false
    }

    fun refreshAccount(context: Context) {
        // Runs in viewModelScope, so the coroutine is cancelled when the view model is cleared;
        // any failure is only printed, and the stored token stays as it was.
        viewModelScope.launch {
            try {
                val uuid = accountManager.uuidObservable.await()
                val deviceId = accountManager.deviceId
                val account = accountService
                        .getAccount(deviceId, uuid)
                        .subscribeOnAndObserve()
                        .await()

                // These are the same two writes as saveAccount, but no observable field is touched
                // here.
                accountManager.token = account.apiToken
                accountManager.appCustomerDisplayId = account.appCustomerDisplayId
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sends whatever the fields hold, nulls included; loading stays true while subscribed, success
     * sets saved, and errors go through postNetworkError to errorEvent.
     */
    fun submitProfile() {
        val single = accountService
                .updateProfile(
                        uuid = accountManager.deviceId,
                        postalCode = postalCode.get(),
                        birthday = birthday.get(),
                        gender = gender.get())
                .subscribeOnAndObserve()
                .loadingWhileSubscribed(loading)
                .subscribeBy(
                        onError = ::onUpdateError,
                        onComplete = ::onUpdateSuccess
                )
        addDisposable(single)
    }

    /**
     * The value from uuidObservable feeds fetchAccount through flatMap; errors pass through
     * resumeOnError before subscribeBy, which is given only onNext.
     */
    fun loadAccount() {
        val observable = accountManager
                .uuidObservable
                .flatMap(this::fetchAccount)
                .toObservable()

        addDisposable(observable
                .loadingWhileSubscribed(loading)
                .resumeOnError()
                .subscribeBy (onNext=::onAccountLoaded)
        )
    }

    private fun onAccountLoaded(account: Account) {
        customerId.set(account.appCustomerDisplayId)
        gender.set(account.gender)
        birthday.set(account.birthday)
        postalCode.set(account.postalCode)
        hasBirthday.set(birthday.get() != null)
        // Submission needs at least one filled field: with gender and birthday null and postalCode
        // "", this sets false, while postalCode "100" alone sets true.
        canSubmit.set(gender.get() != null || birthday.get() != null || !postalCode.get().isNullOrEmpty())
    }

    /**
     * The device id is passed as uuid and the uuidObservable value as adId, the same order
     * refreshAccount uses; doOnSuccess stores the token before onAccountLoaded receives the
     * account.
     */
    private fun fetchAccount(uuid: String): Single<Account> {
        return accountService.getAccount(uuid = accountManager.deviceId, adId = uuid)
                .subscribeOnAndObserve()
                .doOnSuccess(this::saveAccount)
    }

    private fun saveAccount(account: Account) {
        accountManager.token = account.apiToken
        accountManager.appCustomerDisplayId = account.appCustomerDisplayId
    }

    private fun onUpdateError(it: Throwable) {
        postNetworkError(it, errorEvent)
    }

    private fun onUpdateSuccess() {
        saved.set(true)
    }
}
