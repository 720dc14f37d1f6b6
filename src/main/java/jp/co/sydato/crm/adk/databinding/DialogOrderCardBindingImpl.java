/*
 * Finds the prompt's root and five views by id, hands them to DialogOrderCardBinding and accepts
 * one variable, the OrderCardDialog. The constructor sets all bits, invalidateAll narrows them to
 * one and schedules a pass, and each pass clears them. setOrder stores the dialog but never starts
 * a pass.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.order.OrderCardDialog;
import jp.co.tullys.app.R;

/**
 * Binds the login or register prompt; it has no expressions, so binding only clears the dirty
 * flags.
 */
public class DialogOrderCardBindingImpl extends DialogOrderCardBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * This is slot 0, held only so its tag can be cleared after lookup.
     */
    private final ConstraintLayout mboundView0;
    private long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Reordering these entries changes which slot each view lands in, so the casts in the
        // private constructor must change with them.
        sparseIntArray.put(R.id.content, 1);
        sparseIntArray.put(R.id.tv_title, 2);
        sparseIntArray.put(R.id.tv_content, 3);
        sparseIntArray.put(R.id.btn_login, 4);
        sparseIntArray.put(R.id.btn_register, 5);
    }

    public DialogOrderCardBindingImpl(DataBindingComponent bindingComponent, View view) {
        // Six slots: 0 is the root and 1 to 5 are views found only by id.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    private DialogOrderCardBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // bindings[3] is tvContent and bindings[2] is tvTitle, following the id table above.
        super(bindingComponent, view, 0, (Button) bindings[4], (Button) bindings[5], (ConstraintLayout) bindings[1], (TextView) bindings[3], (TextView) bindings[2]);
        this.mDirtyFlags = -1;
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.mboundView0 = constraintLayout;
        constraintLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 makes hasPendingBindings report true until the first executeBindings clears
            // it.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        // Zero local fields are observed, so there is never a change to react to.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object obj) {
        // Only variable id 11 is accepted; others return false.
        if (11 != variableId) {
            return false;
        }
        // A value of another type passed under id 11 throws ClassCastException here instead of
        // returning false.
        setOrder((OrderCardDialog) obj);
        return true;
    }

    @Override
    public void setOrder(OrderCardDialog order) {
        // The order is only stored; no dirty bit is set and no rebind is requested, because
        // nothing in the layout reads it.
        this.mOrder = order;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing reads the flags, so binding only clears them.
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }
}
