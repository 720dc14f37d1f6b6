/*
 * A JSON category with an id, name and nullable code.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class Category(val id: Int, val name: String, val code: String?)
