/*
 * Maps the add-order button by id into slot 1 and keeps the root in slot 0, and stores the handler
 * fragment without binding it to any view. invalidateAll records a flag that the next pass clears,
 * and executeBindings writes nothing, so no pass changes a view.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.order.OrdersFragment;
import jp.co.tullys.app.R;

/**
 * Binding for the add order button layout; it has one variable, the handler, and binds no
 * expressions.
 */
public class OrderAddBindingImpl extends OrderAddBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Id table that lets mapBindings find addOrderBtn, which carries no binding expression.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.addOrderBtn, 1);
    }

    private final ConstraintLayout rootLayout;

    public OrderAddBindingImpl(DataBindingComponent component, View view) {
        // Two slots: 0 for the root and 1 for addOrderBtn.
        this(component, view, ViewDataBinding.mapBindings(component, view, 2, sIncludes, sViewsWithIds));
    }

    private OrderAddBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (Button) bindings[1]
        );
        // The layout root must be a ConstraintLayout, or this cast fails.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized((Object) this) {
            // 0x2 is the full-rebind bit from the flag map below; executeBindings ignores which
            // bit is set.
            this.mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized ((Object) this) {
            // True from construction until the first pass clears the flag.
            if ((this.mDirtyFlags != 0L)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(
            int localFieldId,
            Object component,
            int bindingComponentFieldId) {
        // No observables are registered, so this always returns false.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object viewModel) {
        boolean variableSet = true;
        // 13 is the generated id for handler; other ids return false.
        if (13 == variableId) {
            setHandler((OrdersFragment) viewModel);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Only stores the fragment: no dirty bit is set and no rebind is requested, since nothing in
     * the layout reads it.
     */
    public void setHandler(OrdersFragment orderHandler) {
        this.orderHandler = orderHandler;
    }

    @Override
    protected void executeBindings() {
        // With no expressions, a binding pass just clears the flags so no work stays pending.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): handler
        flag 1 (0x2L): null
    flag mapping end*/
}
