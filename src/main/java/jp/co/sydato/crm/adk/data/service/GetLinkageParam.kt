/*
 * Wraps a single linkage type string in a Json-annotated data class.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class GetLinkageParam(val type: String)
