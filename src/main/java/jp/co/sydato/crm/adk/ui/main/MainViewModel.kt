/*
 * Holds the main screen's observable state for data binding: two settings toggles and the response
 * to a posted QR code. refresh() reads both toggles again from their sources: the login state of
 * RPCManager and a stored preference. Every change to those sources therefore goes through it.
 * postQrCode runs its request with the loading and error state inherited from BaseViewModel, and
 * stores the answer in qrResponse, which qrCodeDetail also exposes.
 */
package jp.co.sydato.crm.adk.ui.main

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import io.reactivex.Single
import jp.co.sydato.crm.adk.data.AppPreferences
import jp.co.sydato.crm.adk.data.service.CardService
import jp.co.sydato.crm.adk.data.service.TullysQRParam
import jp.co.sydato.crm.adk.data.service.TullysQRResponse
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.catchNetworkErrorMaybe
import jp.co.sydato.crm.adk.util.rx.loadingWhileSubscribed
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve
import jp.co.valvilio.pointpartner.partnersdk.RPCManager

/**
 * The main screen's state: the two toggles of the settings drawer and the answer to a scanned QR
 * code.
 */
class MainViewModel(
    private val cardService: CardService,
    private val preferences: AppPreferences
) : BaseViewModel() {

    /** The point card is linked (point-partner login); the toggle opens the linkage screen. */
    val pointEnabled = ObservableBoolean(false)

    /** The Rakuten card dialog is still shown on the card tab (its first-show flag). */
    val rakutenCardHelperEnabled = ObservableBoolean(false)

    /** The answer to the last posted QR code; the QR dialog shows it. */
    val qrResponse = ObservableField<TullysQRResponse>()

    /** The QR dialog's name for [qrResponse]: one field. */
    val qrCodeDetail: ObservableField<TullysQRResponse> get() = qrResponse

    init {
        // Both toggles start false and take their real values here, as soon as the view model is
        // built.
        refresh()
    }

    fun refresh() {
        pointEnabled.set(RPCManager.INSTANCE.isLoggedIn())
        rakutenCardHelperEnabled.set(preferences.isRakutenCardFirstShow)
    }

    fun toggleRakutenCardHelper() {
        // The preference is the source of truth. Flipping it and then refreshing keeps the toggle
        // equal to the stored flag.
        preferences.isRakutenCardFirstShow = !preferences.isRakutenCardFirstShow
        refresh()
    }

    /** POST qr: the scanned code with the place it was scanned at, when known. */
    fun postQrCode(qrCode: String, latitude: String? = null, longitude: String? = null) {
        // The subscription is registered with addDisposable, so it is released together with the
        // view model.
        cardService.postQrCode(TullysQRParam(qrCode = qrCode, latitude = latitude, longitude = longitude))
            .subscribeOnAndObserve()
            .loadingWhileSubscribed(loading)
            .catchNetworkErrorMaybe(Single.just(false), errorState)
            .subscribe { qrResponse.set(it) }
            .addDisposable()
    }
}
