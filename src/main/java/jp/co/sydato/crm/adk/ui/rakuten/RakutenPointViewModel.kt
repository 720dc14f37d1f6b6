/*
 * Holds the state of the point-partner screen and drives it through the server services and the
 * SDK login singleton. Each request runs through subscribeOnAndObserve, shows loading while
 * subscribed and is kept with addDisposable. Most network errors go to errorEvent. Two link states
 * are kept apart: linked mirrors the SDK login, while registered tracks the server linkage, whose
 * service id is stored in appPreferences. Point inquiries fill inquiryResult, which
 * handleInquiryResult maps to display flags.
 */
package jp.co.sydato.crm.adk.ui.rakuten

import android.util.Log
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import io.reactivex.rxkotlin.subscribeBy
import jp.co.valvilio.pointpartner.partnersdk.RPCManager
import jp.co.sydato.crm.adk.data.AppPreferences
import jp.co.sydato.crm.adk.data.service.LinkageService
import jp.co.sydato.crm.adk.data.service.PostLinkageParam
import jp.co.sydato.crm.adk.data.service.RakutenPointService
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.postNetworkError
import jp.co.sydato.crm.adk.util.rx.loadingWhileSubscribed
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve

class RakutenPointViewModel(
    private val appPreferences: AppPreferences,
    private val linkageService: LinkageService,
    private val rakutenPointService: RakutenPointService
) : BaseViewModel() {

    val linked = ObservableBoolean() // 楽天IDログイン状態
    val refreshTrigger = ObservableInt(0)
    val inquiryResult = ObservableField<PointInquiryResult>()
    val couponCount = ObservableInt(0)
    val serviceMismatch = ObservableBoolean()
    val registered = ObservableBoolean() // 楽天登録状態

    // The one-time barcode of the last login, kept so registerLinkage() can send it again.
    private var lastBarcode: String? = null

    // 追加のフラグ。UI用
    val agreedTerms = ObservableBoolean()
    val unusable = ObservableBoolean()
    val maintenance = ObservableBoolean()

    /**
     * Point inquiry as the screen reads it. fetchPoints derives isMaintenance from the result
     * code, and totalAvailablePoints may be null.
     */
    data class PointInquiryResult(
        val isResult: Boolean,
        val isMaintenance: Boolean,
        val isUseable: Boolean,
        val isInvestable: Boolean,
        val message: String,
        val totalAvailablePoints: Int?,
        val timeRestrictedPoints: Int,
    ) {
        // True when points can be given but not spent.
        val isInvestableOnly: Boolean get() = !isUseable && isInvestable
        // True when neither spending nor giving points is possible.
        val isFullyUnusable: Boolean get() = !isUseable && !isInvestable
    }

    /**
     * 楽天ポイント利用規約に同意済みかを取得し、結果を[onSuccess]に渡す
     */
    fun fetchTermsAgreement(onSuccess: (Boolean) -> Unit) {
        // Agreement means only that the latest terms carry a non-null agreedAt. On failure the
        // error goes to errorEvent and onSuccess is not called.
        addDisposable(
            rakutenPointService.getTermsLatest()
                .subscribeOnAndObserve()
                .loadingWhileSubscribed(loading)
                .subscribeBy(
                    onError = { postNetworkError(it, errorEvent) },
                    onSuccess = { onSuccess.invoke(it.agreedAt != null) },
                )
        )
    }

    // 楽天規約同意
    fun checkTerms(onSuccess: () -> Unit, onError: () -> Unit) {

        // Runs in two steps: the latest terms are fetched for their id, then that id is agreed to.
        // A failure in either step reaches only the onError callback, not errorEvent.
        rakutenPointService.getTermsLatest()
            .subscribeOnAndObserve()
            .loadingWhileSubscribed(loading)
            .flatMapCompletable {
                rakutenPointService.agreeTerms(it.id).subscribeOnAndObserve()
            }
            .subscribeBy(
                onError = { onError.invoke() },
                onComplete = { onSuccess.invoke() },
            ).also(::addDisposable)
    }

    fun confirmRakutenLinkage() {
        // registered becomes true for any non-null serviceId, even an empty one. A mismatch needs
        // both ids non-empty and different. For example, a stored A against a returned B clears
        // the SDK login and the stored id and raises serviceMismatch. An empty stored id leaves
        // everything as it is.
        linkageService.confirmLinkage("RakutenLinkage")
            .subscribeOnAndObserve()
            .loadingWhileSubscribed(loading)
            .subscribeBy(
                onError = { postNetworkError(it, errorEvent) },
                onSuccess = { response ->
                    registered.set(response.serviceId != null)
                    if (!response.serviceId.isNullOrEmpty()
                        && appPreferences.rakutenServiceId.isNotEmpty()
                        && response.serviceId != appPreferences.rakutenServiceId
                    ) {
                        // clearRakutenState does not touch registered, so registered stays true
                        // after a mismatch.
                        clearRakutenState()
                        serviceMismatch.set(true)
                    }
                }
            ).also(::addDisposable)
    }

    /**
     * 楽天連携を開始
     */
    fun registerLinkage(barcode: String) {
        // On error, the SDK login and the stored id are cleared. On success, lastBarcode is
        // dropped only if it still holds this barcode, so a newer one from onBarcodeReceived stays
        // available for a retry. The id is stored and registered is set only for a non-empty
        // serviceId; otherwise registered keeps its value.
        linkageService.registerLinkage(
            PostLinkageParam("RakutenLinkage", barcode)
        )
            .subscribeOnAndObserve()
            .loadingWhileSubscribed(loading)
            .subscribeBy(
                onError = {
                    postNetworkError(it, errorEvent)
                    clearRakutenState()
                },
                onSuccess = { response ->
                    Log.i("rakuten-linkage", "rakuten linkage registered")
                    // A one-time barcode links once: it is not sent again.
                    if (barcode == lastBarcode) lastBarcode = null
                    if (!response.serviceId.isNullOrEmpty()) {
                        appPreferences.rakutenServiceId = response.serviceId
                        registered.set(true)
                    }
                }
            ).also(::addDisposable)
    }

    /**
     * Registers the barcode onBarcodeReceived kept once more; does nothing before one arrived or
     * once it was registered.
     */
    fun registerLinkage() {
        lastBarcode?.let { registerLinkage(it) }
    }

    /**
     * Barcode from the SDK after the point-card login: kept and sent to the server as the linkage.
     */
    fun onBarcodeReceived(barcode: String) {
        // Kept before the request, so registerLinkage() can resend it if this call fails.
        lastBarcode = barcode
        registerLinkage(barcode)
    }

    /**
     * 楽天連携を解除
     */
    private fun cancelRakutenLinkage() {
        // registered turns false only on completion. On error it stays true and the error goes to
        // errorEvent.
        linkageService.cancelLinkage("RakutenLinkage")
            .subscribeOnAndObserve()
            .loadingWhileSubscribed(loading)
            .subscribeBy(
                onError = { postNetworkError(it, errorEvent) },
                onComplete = {
                    Log.i("rakuten-linkage", "rakuten linkage canceled")
                    registered.set(false)
                }
            ).also(::addDisposable)
    }

    /**
     * 楽天ID連携が切れたときの表示更新
     */
    fun clearRakutenState() {
        // Leaves registered unchanged, so the server linkage state survives; onUnlinkRequested
        // cancels that separately.
        RPCManager.INSTANCE.logout()
        linked.set(false)
        appPreferences.rakutenServiceId = ""
    }

    /**
     * 楽天ポイントAPIの照会を行う
     */
    fun fetchPoints(orderId: Int? = null) {
        // isMaintenance is true when resultCode equals any entry of MAINTENANCE_RESULT_CODES. A
        // null message becomes an empty string, while availablePoints stays null if it was null.
        rakutenPointService.getPoints(orderId)
            .subscribeOnAndObserve()
            .loadingWhileSubscribed(loading)
            .subscribeBy(
                onError = { postNetworkError(it, errorEvent) },
                onSuccess = { response ->
                    inquiryResult.set(
                        PointInquiryResult(
                            response.isResult,
                            MAINTENANCE_RESULT_CODES.any { it == response.resultCode },
                            response.isUsable,
                            response.isInvestable,
                            response.message ?: "",
                            response.availablePoints,
                            response.termPoints
                        )
                    )
                }
            ).also(::addDisposable)
    }

    /**
     * ポイント照会結果に応じて表示フラグをセットし、照会結果をクリアする
     */
    fun handleInquiryResult(result: PointInquiryResult) {
        // The first matching branch wins. A successful, usable result matches none, and so does an
        // investable-only result with a known point count. In those cases the flags stay as they
        // are and inquiryResult is kept.
        when {
            // メンテナンス中
            result.isResult && result.isMaintenance -> {
                agreedTerms.set(true)
                inquiryResult.set(null)
            }

            // 付与のみ可能でポイント数が取得できない
            result.isResult && result.isInvestableOnly && result.totalAvailablePoints == null -> {
                unusable.set(true)
                inquiryResult.set(null)
            }

            // 照会失敗、または利用・付与ともに不可
            !result.isResult || (result.isResult && result.isFullyUnusable) -> {
                maintenance.set(true)
                inquiryResult.set(null)
            }
        }
    }

    /**
     * 利用可能ポイントと注文金額の小さい方を返す
     */
    fun calculateUsablePoints(orderAmount: Int): Int {
        // A missing inquiry or a null point count counts as 0. For example, 350 available against
        // an order of 500 gives 350, and 800 against 500 gives 500.
        val availablePoints = inquiryResult.get()?.totalAvailablePoints ?: 0
        return if (availablePoints < orderAmount) {
            availablePoints
        } else {
            orderAmount
        }
    }

    /**
     * 200ごとの件数をセット
     */
    fun updateCouponCount(usedPts: Int) {
        // For 0 to 199 this gives the same 0 as the division would. It also keeps negative input
        // at 0, where -300 / 200 would give -1. For example, 450 gives 2 and the remaining 50 is
        // dropped.
        if (usedPts < 200) {
            couponCount.set(0)
        } else {
            couponCount.set(usedPts / 200)
        }
    }

    /**
     * Screen start: reads the SDK login state and clears the applied point count.
     */
    fun initialize() {
        refreshLoginState()
        couponCount.set(0)
    }

    /**
     * Fetches the point balance again, not tied to an order.
     */
    fun refresh() {
        fetchPoints()
    }

    /**
     * Local unlink when the app account logs out: SDK logout, login flag and stored id cleared.
     * The server-side cancel needs the app login, so it is not sent here.
     */
    fun unlink() {
        clearRakutenState()
    }

    fun refreshLoginState() {
        // Reads the SDK singleton on each call. Nothing else in this class sets linked to true.
        linked.set(RPCManager.INSTANCE.isLoggedIn())
    }

    /**
     * 楽天情報のクリア
     */
    fun onUnlinkRequested() {
        clearRakutenState()
        // registered is read after clearRakutenState, which leaves it unchanged. The server cancel
        // is therefore sent only when a linkage was known.
        if (registered.get() == true) {
            cancelRakutenLinkage()
        }
    }

    companion object {
        /**
         * fetchPoints compares result codes against this list by exact string equality.
         */
        private val MAINTENANCE_RESULT_CODES = listOf(
            "M0000000000",
            "E9999999997",
            "E9999999998",
            "E9999999999",
            "T9999999999"
        )
    }
}
