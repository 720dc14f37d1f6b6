package jp.co.valvilio.point.data.repository

import jp.co.valvilio.point.model.listcontent.BannerResponse
import jp.co.valvilio.point.model.listcontent.ListContentResponse
import kotlinx.coroutines.flow.Flow

/**
 * Defines the contract for data operations related to listing banner content.
 * This interface abstracts the data source for banner content,
 * allowing the banner system to work without depending on its implementation.
 */
interface ListContentRepository {
    /**
     * Both the flow and its emitted value may be null.
     */
    fun getListContent(accessToken: String, contentId: String): Flow<ListContentResponse?>?
    fun getProdListContent(url: String): Flow<BannerResponse?>?
}
