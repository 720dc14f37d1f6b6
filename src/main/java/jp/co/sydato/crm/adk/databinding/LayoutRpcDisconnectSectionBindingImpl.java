/*
 * Binds the disconnect section, which has no variables or observed fields, so the binding only
 * locates views and keeps its pending state consistent. The constructor maps four slots from the
 * root and hands three views to the base. It then clears the root's tag, registers itself on the
 * root and calls invalidateAll. After that, invalidateAll sets bit 0x1 and requests a rebind, and
 * executeBindings only clears the flags. So hasPendingBindings is true only between those two
 * calls.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.tullys.app.R;

/**
 * Binds the RPC disconnect layout. It has no variables, so a rebind only clears the flags.
 */
public class LayoutRpcDisconnectSectionBindingImpl extends LayoutRpcDisconnectSectionBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // These ids fill bindings slots 1 to 3. Slot 0 is the LinearLayout root held in container.
        sViewsWithIds.put(R.id.rpc_icon, 1);
        sViewsWithIds.put(R.id.rpc_about_point_allotment, 2);
        sViewsWithIds.put(R.id.rpc_disconnect_button, 3);
    }

    /**
     * Starts with all bits set, so the binding reports pending work even before the constructor's
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;
    /**
     * This is a separate field from any view in the base class. It is only used to clear the
     * root's tag.
     */
    private final LinearLayout container;

    public LayoutRpcDisconnectSectionBindingImpl(
            final DataBindingComponent bindingComponent,
            final View root
    ) {
        // Four slots: the root at 0 plus the three ids registered above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private LayoutRpcDisconnectSectionBindingImpl(
            final DataBindingComponent bindingComponent,
            final View root,
            final Object[] bindings
    ) {
        super(
                bindingComponent,
                root,
                0,
                (TextView) bindings[2],
                (Button) bindings[3],
                (FrameLayout) bindings[1]
        );

        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);

        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value would do, because executeBindings never tests individual bits.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int mLocalFieldId, Object object, int fieldId) {
        // Nothing is observed, so there is never a field change to handle.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean handled = true;
        // Every variableId is accepted and ignored, so setVariable always returns true.
        return handled;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is all a pass does. Without it hasPendingBindings would stay true
        // after the first pass.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
