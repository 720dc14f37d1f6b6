/*
 * Data holder for a list of order item ids, empty by default.
 */
package jp.co.sydato.crm.adk.data.service

import java.util.ArrayList

import jp.co.sydato.crm.adk.util.Json

@Json
data class DelCartParam(val order_item_ids: ArrayList<Int> = arrayListOf())
