package jp.co.valvilio.point.data.repository.remote

import jp.co.valvilio.point.model.beginnerlimit.BeginnerLimitInfo
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * A request service for acquiring beginner limit info.
 */
interface BeginnerLimitService {

    /**
     * Get beginner limit json.
     * @return the beginner limit json.
     */
    @GET
    suspend fun getBeginnerLimitJson(@Url url: String): BeginnerLimitInfo
}
