/*
 * Resolves the dialog's views from a five-slot array, passes them to the base class, and tracks
 * whether a binding pass is pending with one dirty-flag long. invalidateAll, called at the end of
 * construction, sets bit 0x2 and requests a rebind; executeBindings zeroes the flags, and
 * hasPendingBindings only checks for a nonzero value. setVariable stores the dialog for id 11, and
 * nothing else reacts to it.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.co.tullys.app.R;

/**
 * Binds a layout that has no binding expressions, so there are never any views to update.
 */
public class DialogOrderPushPermissionBindingImpl extends DialogOrderPushPermissionBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * The slot numbers here must match the indexes that the private constructor casts; a mismatch
     * would throw ClassCastException or hand the wrong view to the base class.
     */
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // These four ids plus the root (slot 0) make up the 5 slots passed to mapBindings.
        viewsWithIds.put(R.id.content, 1);
        viewsWithIds.put(R.id.tv_title, 2);
        viewsWithIds.put(R.id.btn_confirm, 3);
        viewsWithIds.put(R.id.btn_cancel, 4);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public DialogOrderPushPermissionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }
    private DialogOrderPushPermissionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // These are passed by array slot, not in id order. For example, slot 4 (btn_cancel) goes
        // first.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root layout's tag, then setRootTag records this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so any earlier bits are replaced by the single
                // initial-bind bit.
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
        // 11 is the generated id for "viewModel". Any other id returns false.
        if (11 == variableId) {
            setViewModel((jp.co.sydato.crm.adk.ui.order.PushPermissionDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(jp.co.sydato.crm.adk.ui.order.PushPermissionDialog ViewModel) {
        // This only stores the value. No dirty bit is set and no rebind is requested, because
        // nothing in the layout reads it.
        this.viewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to bind, so only the pending state is cleared, which lets
        // hasPendingBindings return false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
