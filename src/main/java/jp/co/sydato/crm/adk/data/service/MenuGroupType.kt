/*
 * Immutable pairing of an integer type code with its name.
 */
package jp.co.sydato.crm.adk.data.service

data class MenuGroupType (
    val type: Int,
    val name: String
)
