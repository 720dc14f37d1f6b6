/*
 * Holds one cart line: its names, id, url and integer price.
 */
package jp.co.sydato.crm.adk.data.service

data class Cart(
    val name: String,
    val subName: String,
    val id: Int,
    val url: String,
    val price: Int
)
