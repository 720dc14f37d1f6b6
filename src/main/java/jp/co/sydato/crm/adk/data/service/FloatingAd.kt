/*
 * Holds one floating ad as a Json-annotated data class: optional image, movie and action links, a
 * lastUpdated date parsed by DateTypeAdapter, and required request-type and params strings.
 */
package jp.co.sydato.crm.adk.data.service

import com.google.gson.annotations.JsonAdapter
import java.util.Date
import jp.co.sydato.crm.adk.data.service.converter.DateTypeAdapter
import jp.co.sydato.crm.adk.util.Json

@Json
data class FloatingAd(val id: Int, val imageUrl: String?, val movieUrl: String?, val actionUrl: String?,
                      val action: String?, @JsonAdapter(DateTypeAdapter::class) val lastUpdated: Date,
                      val actionUrlRequestType: String, val actionUrlParams: String)
