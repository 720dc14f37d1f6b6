/*
 * Groups cart lines with their tax, tax rate and total amounts as integers.
 */
package jp.co.sydato.crm.adk.data.service

import java.util.ArrayList

data class CartResult(
    val tax1: Int,
    val tax1_rate: Int,
    val total: Int,
    val total_with_tax: Int,
    val total_adjusted: Int,
    val cart: ArrayList<Cart>
)
