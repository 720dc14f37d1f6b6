/*
 * Whole feeds reply: top ads, a floating ad, optional notice ads, and the "feeds" page.
 */
package jp.co.sydato.crm.adk.data.service

import com.google.gson.annotations.SerializedName
import jp.co.sydato.crm.adk.util.Json

@Json
data class FeedsResponse(
        val topAds: ArrayList<TopAd>,
        val floatingAd: FloatingAd,
        val noticeAds: ArrayList<NoticeAd>?,
        @SerializedName("feeds")
        val feedAd: FeedAd)
