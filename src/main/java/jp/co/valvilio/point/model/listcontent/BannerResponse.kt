/*
 * Groups string-keyed banners, an optional maintenance notice and partner string lists; Gson may
 * leave any level null.
 */
package jp.co.valvilio.point.model.listcontent

import com.google.gson.annotations.SerializedName

data class BannerResponse(
        @SerializedName("banners") var banners: Map<String, AdBannerEntry>?,
        @SerializedName("maintenance") var maintenance: MaintenanceEntry?,
        @SerializedName("partners") var partners: Map<String, List<String>?>?,
)
