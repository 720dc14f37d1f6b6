/*
 * Screen where stores are narrowed down by condition. onCreate fills the view model with all
 * conditions, sorted by code, and with any earlier selection from the intent extras, then copies
 * that selection into a local map. As bound rows are checked or unchecked, bindItem writes to that
 * map and copies its values back into the view model. clearSelection empties both.
 * confirmSelection returns the map's values as the activity result.
 */
package jp.co.sydato.crm.adk.ui.storesearch

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DividerItemDecoration
import java.util.TreeMap
import jp.co.sydato.crm.adk.data.service.SearchCondition
import jp.co.sydato.crm.adk.databinding.ConditionSelectItemBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.databinding.replaceAllItems
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.databinding.StoresConditionActivityBinding
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

/** 店舗検索時の絞り込み設定 */
class StoreConditionSettingActivity : BaseActivity() {

    private val viewModel: StoreConditionSettingViewModel by instance()

    /**
     * Keyed by condition code, so a code is held only once and values come out in ascending code
     * order.
     */
    private val selectedConditions = TreeMap<Int, SearchCondition>()

    fun bindItem(binding: ViewDataBinding, any: Any, position: Int) {
        binding as ConditionSelectItemBinding
        any as SearchCondition
        // Tapping anywhere on the row flips the check box, which runs the listener below.
        binding.root.setOnClickListener { binding.checkBox.isChecked = !binding.checkBox.isChecked }
        binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectedConditions[any.code] = any
            } else {
                selectedConditions.remove(any.code)
            }
            // Copies the whole map into the view model, so its list stays sorted by code.
            viewModel.selectedConditions.replaceAllItems(selectedConditions.values)
        }

        // 選択状態の復元
        binding.checkBox.isChecked = selectedConditions.containsKey(any.code)
    }

    private lateinit var binding: StoresConditionActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = setContentViewBinding(R.layout.stores_condition_activity)
        binding.activity = this
        binding.viewModel = viewModel

        binding.storeList.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        (intent.getSerializableExtra("jp.co.sydato.crm.adk.extras.SearchCondition") as ArrayList<SearchCondition>?)?.let {
            if (it.size > 1) it.sortWith(compareBy { condition -> condition.code })
            viewModel.conditions.replaceAllItems(it)
        }

        (intent.getSerializableExtra("jp.co.sydato.crm.adk.extras.SelectedCondition") as ArrayList<SearchCondition>?)?.let {
            viewModel.selectedConditions.replaceAllItems(it)
        }

        // Makes the local map match the view model's selection, which may have come from the extra
        // above.
        for (selectedCondition in viewModel.selectedConditions) {
            selectedConditions[selectedCondition.code] = selectedCondition
        }
    }

    override fun onResume() {
        super.onResume()

        analytics.trackScreenView("603")
    }

    fun clearSelection() {
        analytics.trackEvent("search_refine_clear")
        viewModel.selectedConditions.clear()
        selectedConditions.clear()
        // Rebinds every row so each check box is reset from the now empty map.
        binding.storeList.adapter?.notifyDataSetChanged()
    }

    fun confirmSelection() {
        // Codes are joined in ascending order, for example "3,7,12".
        analytics.trackEvent("search_refine_confirm", "search_criteria" to selectedConditions.values.joinToString(separator = ",") { it.code.toString() })
        val intent = Intent().putExtra("jp.co.sydato.crm.adk.extras.SelectedCondition", ArrayList(selectedConditions.values))
        setResult(Activity.RESULT_OK, intent)
        onBackPressed()
    }
}
