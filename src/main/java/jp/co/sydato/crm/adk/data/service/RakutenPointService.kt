/*
 * Makes RakutenPointApi's calls public by forwarding each one unchanged to a Retrofit
 * implementation that uses the client from authOKHttpClient.
 */
package jp.co.sydato.crm.adk.data.service

import io.reactivex.Completable
import io.reactivex.Single

class RakutenPointService() {

    /**
     * This is created when the service is constructed, not on first call.
     */
    private val api: RakutenPointApi =
            retrofitBuilder()
                    .client(authOKHttpClient())
                    .build()
                    .create(RakutenPointApi::class.java)

    fun getTermsLatest(): Single<TermsLatestResponse> {
        return api.getTermsLatest()
    }

    fun agreeTerms(id: Int): Completable {
        return api.agreeTerms(id)
    }

    fun getPoints(orderId: Int?): Single<PointInquiryResponse> {
        return api.getPoints(orderId)
    }
}
