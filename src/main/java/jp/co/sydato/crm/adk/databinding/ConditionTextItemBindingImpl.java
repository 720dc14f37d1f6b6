/*
 * Shows a SearchCondition's name in the one view this layout maps. setSearchCondition stores the
 * condition and sets bit 1, and invalidateAll sets bit 2. executeBindings takes and clears the
 * flags under the lock, then rewrites the text whenever the 0x3 mask matches. Nothing is observed,
 * so the text changes only when a new condition is set or everything is invalidated.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.co.sydato.crm.adk.data.service.SearchCondition;

public class ConditionTextItemBindingImpl extends ConditionTextItemBinding {

    /**
     * Both are null because there are no included layouts and no id-only views, so mapBindings
     * returns just the one tagged view.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Bit 1 marks the search condition as changed, bit 2 the initial full pass.
     */
    private long mDirtyFlags = -1L;
    /**
     * Written only by executeBindings; it receives the condition name or null.
     */
    private final TextView textName;

    public ConditionTextItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1,
                sIncludes, sViewsWithIds));
    }

    private ConditionTextItemBindingImpl(DataBindingComponent bindingComponent, View root,
                                   Object[] bindings) {
        // Zero local fields: nothing observable is registered, so onFieldChange never has a case.
        super(bindingComponent, root, 0);
        this.textName = (TextView) bindings[0];
        this.textName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting bit 2 alone is enough because the 0x3 mask covers it, so the text still gets
            // bound on the first pass.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including the initial -1 before the constructor's
            // invalidateAll runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 10 is the only one accepted; others return false.
        if (10 == variableId) {
            setSearchCondition((SearchCondition) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setSearchCondition(SearchCondition SearchCondition) {
        // The field is assigned before the bit is set, so the pass that the bit triggers reads the
        // new condition.
        this.mSearchCondition = SearchCondition;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        // Bit 1 is set before notifying so a rebind triggered by the notification sees the change.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy-and-clear under one lock: a setSearchCondition during this pass sets bit 1 again
        // and gets its own pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SearchCondition searchCondition = mSearchCondition;
        // Example: flags 1 with a condition whose name is "Tokyo" set the text to "Tokyo", while
        // flags 2 with no condition set it to null.
        java.lang.String searchConditionName = null;

        if ((dirtyFlags & 0x3L) != 0) {

            // A null search condition leaves the name null, which clears the text view.
            if (searchCondition != null) {
                // read searchCondition.name
                searchConditionName = searchCondition.getName();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.textName, searchConditionName);
        }
    }
}
