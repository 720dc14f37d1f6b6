/*
 * Finds the point section row's root and its three id-mapped views and hands them to the base
 * class. Its dirty flag tracks only whether a pass is owed: invalidateAll sets bit 0x1 and
 * schedules the pass, executeBindings clears it, and hasPendingBindings reports it.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Binding for the point section row; it has no variables or observed fields, so a rebind only
 * clears the flags.
 */
public class LayoutOrderConfirmRpcLoggedOutViewBindingImpl extends LayoutOrderConfirmRpcLoggedOutViewBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The icon is at slot 1, the info text at 2 and the button at 3. The constructor casts
        // them in the reverse of the base-class parameter order.
        sViewsWithIds.put(jp.co.tullys.app.R.id.rpc_point_section_icon, 1);
        sViewsWithIds.put(jp.co.tullys.app.R.id.rpc_point_info, 2);
        sViewsWithIds.put(jp.co.tullys.app.R.id.rpc_connect_button, 3);
    }
    private final LinearLayout mboundView0;

    public LayoutOrderConfirmRpcLoggedOutViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 4 slots: the root at 0 and the three id views at 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutOrderConfirmRpcLoggedOutViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            );
        // The root LinearLayout at slot 0 is kept only here, and its tag is cleared after mapping.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty once; the pass that follows just clears the flag.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigned, not ORed; with a single flag both give the same result.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero only between invalidateAll and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange( int localFieldId, Object object, int fieldId) {
        // Nothing is registered, so no field change can call for a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Takes any variable id and ignores the value, since the layout declares none.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to set on the views, so the pass only clears the pending state.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set, so the binding counts as pending from construction until its
     * first pass.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
