/*
 * Connects an Order to a single row layout. setOrder or setVariable stores the order and marks bit
 * 1, requestRebind schedules a pass, and executeBindings copies the order's number into
 * statusText. The dirty flags are the only shared state, and every read and write of them happens
 * under the instance lock. executeBindings snapshots the flags and clears them in one locked step,
 * so a change that arrives mid-pass is kept for the next pass. The constructor's invalidateAll
 * makes sure the first pass writes the text even if no order is ever set.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.co.sydato.crm.adk.data.service.Order;

/**
 * Binds one order row, putting the order number into the status text view.
 */
public class OrderItemBindingImpl extends OrderItemBinding {

    /**
     * There are no included layouts and no views found only by id, so mapBindings fills just the
     * two tagged slots.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    // views
    private final ConstraintLayout rootLayout;

    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces that with the
     * full-bind bit alone.
     */
    private long mDirtyFlags = -1L;

    public OrderItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The value 2 is the bindings array size: the root in slot 0 and the status text in slot
        // 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private OrderItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observed local fields, so no field change ever reaches onFieldChange;
        // slot 1 becomes the inherited statusText.
        super(bindingComponent, root, 0, (TextView) bindings[1]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the binding tag once mapBindings has used it to find the view.
        this.rootLayout.setTag(null);
        this.statusText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Bit 2 is the full-bind bit; executeBindings tests mask 3, so an invalidation also
        // rewrites the number.
        synchronized (this) {
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the initial full-bind bit, means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable ID 10 is the order; other IDs are reported as not set.
        if (10 == variableId) {
            // The cast throws ClassCastException if an object that is not an Order arrives under
            // id 10.
            setOrder((Order) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setOrder(Order order) {
        this.order = order;
        synchronized (this) {
            // Bit 1 marks the order as changed; the rebind request runs executeBindings later, not
            // right away.
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                // Nothing is registered as an observed field, so every call reports no change.
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        Order order = this.order;
        String orderNumber = null;
        // Mask 3 joins the order bit 1 and the full-bind bit 2. For example, flags 2 after
        // invalidateAll give 2 & 3 = 2, so the text is written; flags 0 skip both blocks.
        final long dirtyFlagsFor3 = dirtyFlags & 3;
        if (dirtyFlagsFor3 != 0) {
            // With no order, the text is set to null, which clears any number left from a reused
            // row.
            if (order != null) {
                orderNumber = order.getNumber();
            }
        }
        if (dirtyFlagsFor3 != 0) {
            // View Bindings
            TextViewBindingAdapter.setText(statusText, orderNumber);
        }
    }
}
