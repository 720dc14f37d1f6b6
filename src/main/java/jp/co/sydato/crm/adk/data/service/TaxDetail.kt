package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

/** The tax of one rate in an order: the rate in percent, the tax and the price it is taken on. */
@Json
data class TaxDetail(val rate: Double, val tax: Int, val price: Int)
