package jp.co.sydato.crm.adk.data.service

import io.reactivex.Maybe

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * api for getting the recent version
 */
internal interface VersionApi {
    /**
     * Get latest version
     */
    @GET("versions")
    fun getLatestVersion(@Query("v") version: String, @Query("platform") platform: String): Maybe<Version>
}
