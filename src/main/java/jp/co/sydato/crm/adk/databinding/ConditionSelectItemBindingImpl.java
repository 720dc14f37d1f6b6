/*
 * Shows a SearchCondition's name in a row's text view. mapBindings fills three slots: the root
 * layout, the name view and the checkbox, which the private constructor hands to the base class.
 * setSearchCondition sets bit 1 and invalidateAll sets bit 2. executeBindings takes and clears
 * both under the lock and rewrites the text when either is set.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.SearchCondition;
import jp.co.tullys.app.R;

/**
 * It binds the name of a SearchCondition to a row's text. The checkbox is only looked up and is
 * never bound here.
 */
public class ConditionSelectItemBindingImpl extends ConditionSelectItemBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewIds;

    static {
        sViewIds = new SparseIntArray();
        // Slot 2 is the index the constructor casts to AppCompatCheckBox and passes to the base
        // class, so the two numbers must change together.
        sViewIds.put(R.id.checkBox, 2);
    }

    private final ConstraintLayout rootLayout;
    private final TextView nameView;
    /**
     * Read and written only inside synchronized(this), so setters and executeBindings never lose
     * each other's bits.
     */
    private long dirtyFlags;

    public ConditionSelectItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3,
                sIncludes, sViewIds));
    }

    private ConditionSelectItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AppCompatCheckBox) bindings[2]);
        // All bits start set, so the first pass always writes the name.
        this.dirtyFlags = -1;

        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameView = (TextView) bindings[1];
        this.nameView.setTag(null);

        setRootTag(root);
        invalidateAll();
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 means "invalidate all". Together with bit 1 (condition), this makes up mask 3
            // in executeBindings.
            this.dirtyFlags = 2;
        }

        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false because no observable field is registered; the 0 passed to the base
        // constructor means there are no local fields.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable 10 is the condition. Any other id returns false.
        if (10 == variableId) {
            this.setSearchCondition((SearchCondition) variable);
            return true;
        }

        return false;
    }


    public void setSearchCondition(SearchCondition condition) {
        this.searchCondition = condition;
        synchronized (this) {
            // Bit 1 alone passes the mask in executeBindings, since 1 & 3 = 1, so the next pass
            // rereads the name.
            this.dirtyFlags |= 1;
        }

        // Uses the same id, 10, that setVariable accepts.
        this.notifyPropertyChanged(10);
        super.requestRebind();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlagsTemp;

        synchronized (this) {
            dirtyFlagsTemp = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        SearchCondition condition = this.searchCondition;
        // Example: after invalidateAll alone the flags are 2, and 2 & 3 = 2, so the text is
        // written on the first pass even before any condition has been set.
        long conditionDirty = dirtyFlagsTemp & 3;
        // The name is only read when it is dirty. A null condition clears the text.
        String name = conditionDirty != 0 && condition != null ? condition.getName() : null;

        if (conditionDirty != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, name);
        }
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
