/*
 * Declares the abstract base for a search condition row. It exposes the row's checkbox as a public
 * field and keeps the SearchCondition that the concrete binding's setter writes and its
 * executeBindings reads.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.SearchCondition;

/**
 * Base binding for a search condition row. It keeps the row's checkbox and the bound condition for
 * subclasses.
 */
public abstract class ConditionSelectItemBinding extends ViewDataBinding {
    public final AppCompatCheckBox checkBox;
    protected SearchCondition searchCondition;

    protected ConditionSelectItemBinding(Object bindingComponent, View root, int localFieldCount, AppCompatCheckBox checkBox) {
        super(bindingComponent, root, localFieldCount);
        this.checkBox = checkBox;
    }

}
