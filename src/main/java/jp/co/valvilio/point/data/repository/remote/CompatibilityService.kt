package jp.co.valvilio.point.data.repository.remote

import jp.co.valvilio.point.model.compatibility.CompatibilityRequest
import jp.co.valvilio.point.model.compatibility.CompatibilityResponse
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * A request service for acquiring compatibility info while initially starting up.
 */
interface CompatibilityService {

    /**
     * Get compatibility info.
     * @param requestBody the parameters that is sent to server.
     * @return the compatibility info.
     */
    @POST("/point-partner/nonlogin/compatibility/android/v1")
    suspend fun getCompatibility(
        @Header("Content-Type") contentType: String = "application/json;charset=utf-8",
        @Body requestBody: CompatibilityRequest
    ): CompatibilityResponse
}
