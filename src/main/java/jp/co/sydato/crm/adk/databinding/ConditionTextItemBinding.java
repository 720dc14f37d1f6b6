/*
 * Declares the abstract base that holds the SearchCondition for a text-only condition row. The
 * concrete binding's setter stores it, and its executeBindings reads the name from it.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.SearchCondition;

public abstract class ConditionTextItemBinding extends ViewDataBinding {

    protected SearchCondition mSearchCondition;

    /**
     * No views are held here; the concrete binding keeps its own and sets the search condition.
     */
    protected ConditionTextItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
