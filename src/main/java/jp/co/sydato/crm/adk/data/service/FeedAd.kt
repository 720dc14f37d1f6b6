/*
 * Pairs a count with the feed list, which JSON names "rows".
 */
package jp.co.sydato.crm.adk.data.service

import com.google.gson.annotations.SerializedName
import jp.co.sydato.crm.adk.util.Json

@Json
data class FeedAd(
        val count: Int,
        @SerializedName("rows")
        val feeds: ArrayList<Feed>
)
