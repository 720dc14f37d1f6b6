/*
 * Maps the root XML element. result_status and result_detail are nested elements with their own
 * mappings, auth_status and lock_type are plain text children, and any of the four may be null.
 */
package jp.co.valvilio.point.model.smsauth

import com.tickaroo.tikxml.annotation.Element
import com.tickaroo.tikxml.annotation.PropertyElement
import com.tickaroo.tikxml.annotation.Xml

@Xml(name = "root")
data class RootResponse(
    @Element(name = "result_status")
    val resultStatus: ResultStatus?,
    @Element(name = "result_detail")
    val resultDetail: ResultDetail?,
    @PropertyElement(name = "auth_status")
    val authStatus: String?,
    @PropertyElement(name = "lock_type")
    val lockType: String?
)
