/*
 * Binds a selectable card that has no variables or expressions. The constructor maps two slots,
 * passes the label and the root card to the base class, clears the root's tag and invalidates.
 * executeBindings then clears the single flag, so the only work this binding does is report
 * whether a bind is pending.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

import jp.co.tullys.app.R;

/**
 * Binding for a card whose only mapped child is the label; it declares no variables, so nothing
 * beyond the initial invalidation ever marks it dirty.
 */
public class LayoutColdHotSelectableBindingImpl extends LayoutColdHotSelectableBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Index 1 must match the bindings[1] slot cast to TextView in the constructor; index 0 is
        // the root card.
        sViewsWithIds.put(R.id.tv_label, 1);
    }

    /**
     * All bits are set until the constructor's invalidateAll sets the flags to 1.
     */
    private long mDirtyFlags = -1L;

    public LayoutColdHotSelectableBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 2 is the slots for the root plus tv_label.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private LayoutColdHotSelectableBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The label from slot 1 keeps its tag because it was found by id; only the root card's tag
        // is cleared.
        super(bindingComponent, root, 0, (TextView) bindings[1], (MaterialCardView) bindings[0]);
        this.cardContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag this binding uses, standing for "everything needs binding".
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, @Nullable Object obj, int type) {
        // No observable is registered, so a field change never triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every variable id as accepted even though none is stored, so setting any
        // variable succeeds and has no effect.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flags is all that binding does here, because there are no expressions
            // to evaluate.
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads under the lock shared with invalidateAll and executeBindings.
            if (mDirtyFlags == 0L) return false;
        }
        return true;
    }
}
