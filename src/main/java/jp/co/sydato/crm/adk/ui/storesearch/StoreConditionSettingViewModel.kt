package jp.co.sydato.crm.adk.ui.storesearch

import jp.co.sydato.crm.adk.data.service.SearchCondition
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.databinding.ObservableArrayList

/** 店舗検索の絞り込み条件（画面内だけの状態） */
class StoreConditionSettingViewModel : BaseViewModel() {
    /** Every condition offered. */
    val conditions = ObservableArrayList<SearchCondition>()

    /** The conditions checked so far. */
    val selectedConditions = ObservableArrayList<SearchCondition>()
}
