/*
 * Builds the two-button dialog binding from seven mapped slots and keeps the dirty-flag cycle,
 * though it has no expressions. invalidateAll sets 0x2 and schedules a pass, and executeBindings
 * clears it. setItem only stores the dialog object, so hasPendingBindings is true only between
 * construction or invalidateAll and the next pass.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.rakuten.TwoButtonErrorDialog;
import jp.co.tullys.app.R;

/**
 * Dialog binding built on RakutenLinkageErrorDialogBinding; views are located only by id through
 * sViewsWithIds, so no view here is bound to an expression.
 */
public class RakutenLinkageErrorDialogBindingImpl extends RakutenLinkageErrorDialogBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.content, 2);
        sViewsWithIds.put(R.id.spacer, 3);
        sViewsWithIds.put(R.id.btn_ok, 4);
        sViewsWithIds.put(R.id.spacer_2, 5);
        sViewsWithIds.put(R.id.btn_cancel, 6);
    }

    public RakutenLinkageErrorDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Seven slots: index 0 is the root layout, indices 1 to 6 follow the id table above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private RakutenLinkageErrorDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Spacer slots 3 and 5 become divider and divider2, and slot 0, the root layout, is passed
        // as container.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.Button) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        // Clearing the root's tag keeps the layout tag from being read again once the binding
        // exists.
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0x2 is the only flag this binding ever sets, which makes hasPendingBindings() report pending
                // work right after construction.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 11 is accepted here. Any other id returns false and leaves the binding
        // unchanged.
        if (11 == variableId) {
            setItem((TwoButtonErrorDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(TwoButtonErrorDialog RakutenViewModel) {
        // No dirty flag is raised, so setting the view model never triggers a rebind.
        this.item = RakutenViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields were given to the base, so no observable is registered and this always
        // reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound from expressions, so executing the bindings only clears the flags.
            mDirtyFlags = 0;
        }
    }
    /**
     * This initializer runs right after the super call and before the constructor body, so it
     * never overwrites the 0x2 that invalidateAll writes.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
