package jp.co.valvilio.point.view.mailmagazine

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import jp.co.valvilio.point.data.repository.MailMagazineRepositoryImpl
import jp.co.valvilio.point.model.mailmagazine.MailMagazineSubscriptionResponse
import jp.co.valvilio.pointpartner.partnersdk.RPCPreferenceUtilsImpl
import kotlinx.coroutines.launch

class MailMagazineViewModel(
    val repository: MailMagazineRepositoryImpl,
) : ViewModel() {

    // Sends the subscription request with the stored token; the result is published to
    // subscription, or retryCount after a 401
    fun subscribe(context: Context) {
        viewModelScope.launch { MailMagazineLoader(context, this@MailMagazineViewModel).load() }
    }

    // Emits a subscription response built from the stored preference
    fun publishSubscription(context: Context) {
        // Must run on the main thread, since setting value on MutableLiveData requires it.
        mutableSubscription.value = MailMagazineSubscriptionResponse()
            .apply {
            // subscribed is the inverse of the register-permission flag, e.g. permission false
            // gives subscribed true.
            subscribed = !RPCPreferenceUtilsImpl(context).isRegisterPermission
        }
    }

    // Define the subscription LiveData as a private mutable LiveData object
    private val mutableSubscription = MutableLiveData<MailMagazineSubscriptionResponse>()

    // Expose the subscription LiveData as a public immutable LiveData object
    val subscription: LiveData<MailMagazineSubscriptionResponse> = mutableSubscription

    // Mutable live data holding the retry count
    val mutableRetryCount = MutableLiveData(0)

    // Expose a public immutable live data to hold the retry state
    val retryCount: LiveData<Int> = mutableRetryCount

    /**
     * Starts at 1; the error handler fetches a new token only while this is still 1, so one token
     * refresh per view model.
     */
    var retryAttempts = 1
}
