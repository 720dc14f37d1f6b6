/*
 * Looks up the dialog's views by id through a static index map and passes them to the base
 * constructor in its argument order. The root ConstraintLayout is kept in a private field.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.tullys.app.R;

/**
 * A static dialog layout with no variables or observables, so the only work is clearing the dirty
 * state.
 */
public class TermsAgreementErrorDialogBindingImpl extends TermsAgreementErrorDialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each id is mapped to a slot in the bindings array: content to 1, tv_title to 2, tv_content
     * to 3 and btn_ok to 4. Slot 0 is the root, which mapBindings reaches without an id.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.content, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.tv_content, 3);
        sViewsWithIds.put(R.id.btn_ok, 4);
    }
    // views
    private final ConstraintLayout rootLayout;

    private long mDirtyFlags = -1L;

    public TermsAgreementErrorDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array size of 5 is one slot for the root plus the four mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private TermsAgreementErrorDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 0 because nothing is observed. Slot 3 (tv_content) becomes firstText
        // and slot 2 (tv_title) becomes secondText.
        super(bindingComponent, root, 0, (Button) bindings[4], (LinearLayout) bindings[1], (TextView) bindings[3], (TextView) bindings[2]);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        
        
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0 is the only flag this binding uses, and it simply marks that a pass is
            // pending.
            mDirtyFlags = 1l;
        }
        requestRebind();
    }

    /**
     * True between construction or invalidateAll and the next executeBindings, and false after it.
     */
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
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is reported as accepted even though none is stored.
        return true;
    }

    /**
     * Nothing is registered for observation, so no field change can call for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Nothing needs binding, so the pass only clears the pending flag.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
