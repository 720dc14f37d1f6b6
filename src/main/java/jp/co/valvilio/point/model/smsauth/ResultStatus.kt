/*
 * Maps the result_status element, whose value child supplies the non-null text.
 */
package jp.co.valvilio.point.model.smsauth

import com.tickaroo.tikxml.annotation.PropertyElement
import com.tickaroo.tikxml.annotation.Xml

@Xml(name = "result_status")
data class ResultStatus(
    @PropertyElement(name = "value")
    val value: String
)
