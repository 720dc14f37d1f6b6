/*
 * Builds one LinkageApi client when constructed and forwards each linkage call to it unchanged,
 * returning the Retrofit Single or Completable as is.
 */
package jp.co.sydato.crm.adk.data.service

import io.reactivex.Completable
import io.reactivex.Single

class LinkageService {
    private val api: LinkageApi
    /**
     * Created once per instance with the client from authOKHttpClient(); every call on this
     * instance reuses it.
     */
    init{
        api = retrofitBuilder()
            .client(authOKHttpClient())
            .build()
            .create(LinkageApi::class.java)
    }

    fun confirmLinkage(linkageType: String): Single<LinkageResponse> {
        return api.confirmLinkage(linkageType)
    }

    fun registerLinkage(param: PostLinkageParam): Single<LinkageResponse> {
        return api.registerLinkage(param)
    }

    fun cancelLinkage(linkageType: String): Completable {
        return api.cancelLinkage(linkageType)
    }
}
