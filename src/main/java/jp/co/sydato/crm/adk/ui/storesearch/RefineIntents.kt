/*
 * Builds the intent that starts the store condition setting screen, with both condition lists as
 * extras.
 */
package jp.co.sydato.crm.adk.ui.storesearch

import android.content.Intent
import jp.co.sydato.crm.adk.data.service.SearchCondition

/**
 * The intent that opens [StoreConditionSettingActivity] with every condition and the selected
 * ones; the activity reads them back from the same extras and returns the new selection.
 */
object RefineIntents {
    /**
     * The lists are copied into ArrayList, which is Serializable, so putExtra accepts them; the
     * receiver must read them with these same key strings.
     */
    fun createIntent(conditions: List<SearchCondition>, selected: List<SearchCondition>): Intent =
        Intent().setClassName("jp.co.tullys.app", StoreConditionSettingActivity::class.java.name)
            .putExtra("jp.co.sydato.crm.adk.extras.SearchCondition", ArrayList(conditions))
            .putExtra("jp.co.sydato.crm.adk.extras.SelectedCondition", ArrayList(selected))
}
