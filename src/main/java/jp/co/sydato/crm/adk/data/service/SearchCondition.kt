package jp.co.sydato.crm.adk.data.service

import java.io.Serializable
import jp.co.sydato.crm.adk.util.Json

/** A store search condition (e.g. a facility); screens pass lists of them as intent extras. */
@Json
data class SearchCondition(val code: Int, val name: String) : Serializable
