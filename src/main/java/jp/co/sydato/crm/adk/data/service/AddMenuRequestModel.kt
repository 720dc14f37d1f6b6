package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

/**
 * メニュー追加リクエスト
 */
@Json
data class AddMenuRequestModel(
        val menuId: Int,
        val appStoreId: Int,
        val orderType: String = OrderType.TakeOut.serializedName,
        val quantity: Int = 1,
        val menuOptions: List<OptionResult> = listOf()
)
