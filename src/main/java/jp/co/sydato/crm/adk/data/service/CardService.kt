/*
 * Gives callers Observable-based access to the card endpoints of CardApi and builds request bodies
 * from plain arguments where needed. getCard, getCardHistories and getCardAutoChargeSetting take a
 * card id plus a number and PIN and pack the latter into a parameter object; the remaining calls
 * take a prepared parameter or none. Each method converts the API's Single to an Observable, so
 * subscribers get one value or an error. The companion's string constants are not read within this
 * class.
 */
package jp.co.sydato.crm.adk.data.service

import io.reactivex.Completable
import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import kotlin.Unit

class CardService {
    companion object {
        const val API_CARD = "card"
        const val API_CARD_HISTORY = "card_history"
        const val API_CARD_REGISTER = "card_register"
        const val API_CARD_RELEASE = "card_release"
        const val API_CARD_MAIN_SETTING = "card_main_setting"
        const val API_CARDS = "cards"
        const val API_CARD_CHARGE = "card_charge"
        const val API_CARD_UPDATE_AUTO_CHARGE = "card_update_auto_charge"
        const val API_CARD_RELEASE_AUTO_CHARGE = "card_release_auto_charge"
        const val API_CARD_AUTO_CHARGE_SETTING = "card_auto_charge_setting"
        const val API_QR_CODE = "card_qr_code"
        const val API_CARD_ISSUE = "card_issue"
        const val API_CARD_MAIN = "card_main"
    }

    /**
     * Created with each CardService instance, which therefore holds its own authenticated Retrofit
     * client.
     */
    private val api: CardApi =
        retrofitBuilder()
            .client(authOKHttpClient())
            .build()
            .create(CardApi::class.java)

    fun getCard(id: Int, number: String, pin: String): Observable<TullysCard> =
        api.getCard(id, TullysCardParam(number, pin)).toObservable()
    /**
     * position and count are sent as strings after number and pin: position 20 with count 10
     * becomes "20" and "10" in the history parameter.
     */
    fun getCardHistories(id: Int, number: String, pin: String, position: Int, count: Int): Observable<List<TullysCardHistory>> =
        api.getCardHistories(
            id,
            TullysHistoryParam(
                number,
                pin,
                position.toString(),
                count.toString()
            )
        ).toObservable()
    fun getCards(): Observable<List<TullysCard>> = api.getCards().toObservable()
    fun issueCard(): Observable<TullysCard> = api.issueCard().toObservable()

    fun registerCard(param: TullysCardParam): Observable<TullysCard> =
        api.registerCard(param).toObservable()

    /**
     * Emits BaseResponse<Unit>, so no card object is returned, unlike releaseCardAutoCharge.
     */
    fun releaseCard(id: Int, param: TullysCardParam): Observable<BaseResponse<Unit>> =
        api.releaseCard(id, param).toObservable()

    fun releaseCardAutoCharge(id: Int, param: TullysCardParam): Observable<TullysCard> =
        api.releaseCardAutoCharge(id, param).toObservable()

    fun mainCardSetting(param: TullysCardWithIdParam): Observable<TullysCard> =
        api.mainCardSetting(param).toObservable()

    /**
     * Wraps the amount in a charge parameter and posts it for the card with this id; unlike the
     * no-argument overload below, it calls the API.
     */
    fun chargeCard(id: Int, charge: Int): Observable<TullysCard> =
        api.chargeCard(id, TullysChargeParam(charge)).toObservable()

    // Completes after a two-second delay without calling the API.
    fun chargeCard(): Completable = Completable.complete().delay(2L, TimeUnit.SECONDS)

    fun updateCardAutoCharge(id: Int, param: TullysCardAutoChargeParam): Observable<BaseResponse<Unit>> =
        api.updateCardAutoCharge(id, param).toObservable()

    fun getCardAutoChargeSetting(id: Int, number: String, pin: String): Observable<TullysCardAutoChargeDetail> =
        api.getCardAutoChargeSetting(id, TullysCardParam(number, pin)).toObservable()

    fun postQrCode(param: TullysQRParam): Observable<TullysQRResponse> =
        api.qrcode(param).toObservable()

}
