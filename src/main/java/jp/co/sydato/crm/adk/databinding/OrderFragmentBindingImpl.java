/*
 * Binds a list layout with no variables. mapBindings fills a two-slot array, where slot 0 is the
 * root ConstraintLayout and slot 1 is the RecyclerView found by R.id.list, and the base class
 * keeps that list. Since nothing is observed, a binding pass only clears the bit that
 * invalidateAll sets, so the binding does nothing beyond giving access to the views.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.tullys.app.R;

/**
 * A plain wrapper for the list layout. It exposes the RecyclerView and binds no variables.
 */
public class OrderFragmentBindingImpl extends OrderFragmentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout root;
    private long mDirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        // R.id.list goes to slot 1, which the private constructor casts to RecyclerView.
        OrderFragmentBindingImpl.sViewsWithIds.put(R.id.list, 1);
    }

    private OrderFragmentBindingImpl(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        super(bindingComponent, view, 0, (RecyclerView) array[1]);
        // All bits are set until invalidateAll below replaces them with 1.
        this.mDirtyFlags = -1L;
        this.root = (ConstraintLayout) array[0];
        this.root.setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    public OrderFragmentBindingImpl(final DataBindingComponent bindingComponent, final View view) {
        // The 2 is the slot count: the root view plus the one list.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 2, OrderFragmentBindingImpl.sIncludes, OrderFragmentBindingImpl.sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit: with no variables, 0x1 only records that the first binding pass is
            // still pending.
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // There are no observed fields, so no change can ever ask for a rebind.
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        // Returns true for every id, so setting an unknown variable is silently accepted instead
        // of being reported as unhandled.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the bit is the whole pass, since there are no views to update.
            this.mDirtyFlags = 0L;
        }
    }
}
