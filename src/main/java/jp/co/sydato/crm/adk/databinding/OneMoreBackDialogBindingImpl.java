/*
 * Binding for the prompt dialog that maps all six views by id into slots 1 to 6, with the root at
 * 0. It passes the views to the base class in the base's own field order. invalidateAll sets the
 * flag and executeBindings clears it without writing anything, so a pass never changes a view.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.tullys.app.R;

/**
 * A static prompt dialog. There is no variable, so the binding only gives typed access to the
 * views.
 */
public class OneMoreBackDialogBindingImpl extends OneMoreBackDialogBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The slot numbers here must match the indexes that the private constructor reads from the
     * bindings array.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.prompt, 1);
        sViewsWithIds.put(R.id.content, 2);
        sViewsWithIds.put(R.id.space_1, 3);
        sViewsWithIds.put(R.id.btn_confirm, 4);
        sViewsWithIds.put(R.id.space_2, 5);
        sViewsWithIds.put(R.id.btn_cancel, 6);
    }
    /**
     * The root is kept privately. The base class exposes contentLayout, which is slot 2, not the
     * root.
     */
    private final ConstraintLayout rootLayout;

    public OneMoreBackDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Seven slots: root 0, with the six ids above at 1 to 6.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private OneMoreBackDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base takes cancel, confirm, content, prompt, first spacer and second spacer in that
        // order, so the slots are read as 6, 4, 2, 1, 3, 5. A wrong index swaps views or fails a
        // cast.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.Button) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[5]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start with 1 and schedules one pass, which only clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This binding uses only flag 0x1, its single full-rebind bit.
                mDirtyFlags = 0x1L;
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
            // Every variable id reports true, even though none is stored.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so field changes are ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate. Clearing the flags is the whole rebind.
            mDirtyFlags = 0;
        }
    }
    /**
     * Initialized before the constructor body runs, then narrowed to 1 by invalidateAll.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
