/*
 * Base data-binding type for one category row: it holds the name label, and concrete subclasses
 * store the selected flag and category through the abstract setters, which the getters read back.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.Category;

public abstract class MenuCategoryItemBinding extends ViewDataBinding {
    public final TextView nameText;

    /**
     * Both fields stay null until a subclass setter assigns them, so either getter may return
     * null.
     */
    protected Boolean mSelected;
    protected Category mCategory;

    protected MenuCategoryItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView nameText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameText = nameText;
    }

    public abstract void setSelected(Boolean Selected);
    public abstract void setCategory(Category Category);

    public Boolean getSelected() {
        return mSelected;
    }

    public Category getCategory() {
        return mCategory;
    }
}
