/*
 * A named option with its choice strings, implementing Serializable for Java serialization.
 */
package jp.co.sydato.crm.adk.data.service

import java.io.Serializable

import jp.co.sydato.crm.adk.util.Json

@Json
data class MenuOption(
    val optionName: String,
    val optionItems: List<String>
) : Serializable
