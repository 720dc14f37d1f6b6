/*
 * Holds one page of point history: detail counts, the page total, the Point list and an update
 * time read through DateTypeAdapter.
 */
package jp.co.sydato.crm.adk.data.service

import com.google.gson.annotations.JsonAdapter
import java.util.Date
import jp.co.sydato.crm.adk.data.service.converter.DateTypeAdapter
import jp.co.sydato.crm.adk.util.Json

@Json
data class ResponseData(  @field:JsonAdapter(DateTypeAdapter::class)
                          val lastUpdated: Date = Date(),
                          val detailTotalCount: Int = 0,
                          val detailCount: Int = 0,
                          val pageTotal: Int = 0,
                          val pointList: List<Point> = emptyList())
