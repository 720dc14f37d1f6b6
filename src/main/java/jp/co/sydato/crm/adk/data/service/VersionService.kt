package jp.co.sydato.crm.adk.data.service

import io.reactivex.Maybe

/**
 * Version service, check whether there is an update or not
 */
class VersionService {
    companion object {
        /**
         * Sent as the platform query parameter so the service answers for Android.
         */
        const val APP_PLATFORM_ANDROID = "2"
    }

    /**
     * Uses the authenticated client, so version checks carry the same credentials.
     */
    private val api: VersionApi = retrofitBuilder()
            .client(authOKHttpClient())
            .build()
            .create(VersionApi::class.java)

    /**
     * Get recent version of app
     * @param versionName current version of app
     */
    fun getLatestVersions(versionName: String): Maybe<Version>
            = api.getLatestVersion(versionName, APP_PLATFORM_ANDROID)
}
