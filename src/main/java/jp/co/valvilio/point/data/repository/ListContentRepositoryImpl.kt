package jp.co.valvilio.point.data.repository

import jp.co.valvilio.point.data.repository.remote.ListContentRequestService
import jp.co.valvilio.point.data.repository.remote.RetrofitRequestFactory
import jp.co.valvilio.point.model.listcontent.BannerResponse
import jp.co.valvilio.point.model.listcontent.ListContentResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ListContentRepositoryImpl : ListContentRepository {
    private val apiRequest: ListContentRequestService? by lazy {
        RetrofitRequestFactory.retrofitApiInstance
            .create(ListContentRequestService::class.java)
    }

    override fun getListContent(
        accessToken: String,
        contentId: String
    ): Flow<ListContentResponse?> =
        flow {
            val listContentResponse = try {
                apiRequest?.getListContent(accessToken, contentId)
            } catch (e: Exception) {
                null
            }

            // An HTTP error status is treated like a failed call, so collectors see null
            // rather than an exception.
            if (listContentResponse != null && listContentResponse.isSuccessful) {
                emit(listContentResponse.body())
            } else {
                emit(null)
            }
        }

    /**
     * Unlike getListContent, this emits nothing on failure, on an HTTP error status as when the
     * call fails; a failed call is caught here, as it would otherwise end the caller's coroutine
     * unhandled and with it the app.
     */
    override fun getProdListContent(url: String): Flow<BannerResponse?> = flow {
        val listContentResponse = try {
            apiRequest?.getPRODListContent(url)
        } catch (e: Exception) {
            null
        }

        // A non-successful response completes the flow without any emission.
        if (listContentResponse != null && listContentResponse.isSuccessful) {
            emit(listContentResponse.body())
        }
    }
}
