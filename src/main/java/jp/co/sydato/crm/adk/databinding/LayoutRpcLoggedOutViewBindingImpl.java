/*
 * Binds the logged-out point section, which has no variables or observed fields, so the binding
 * only maps views and keeps the dirty-flag protocol of its base class. The constructor maps eight
 * slots and passes seven of them to the base in its parameter order. It then clears the
 * ConstraintLayout root's tag, registers itself on the root and calls invalidateAll. invalidateAll
 * sets 0x1 and requests a rebind, and executeBindings just clears the flags, so hasPendingBindings
 * turns false after the first pass.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.tullys.app.R;

/**
 * Point section layout with no bound variables; the binding exists only to look up its seven views
 * by id.
 */
public class LayoutRpcLoggedOutViewBindingImpl extends LayoutRpcLoggedOutViewBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each index here must match the cast at the same position in the private constructor, or
        // the views end up in the wrong fields.
        sViewsWithIds.put(R.id.space_0, 1);
        sViewsWithIds.put(R.id.rpc_point_info_disconnected, 2);
        sViewsWithIds.put(R.id.space_1, 3);
        sViewsWithIds.put(R.id.rpc_point_section, 4);
        sViewsWithIds.put(R.id.rpc_point_section_icon, 5);
        sViewsWithIds.put(R.id.rpc_point_info, 6);
        sViewsWithIds.put(R.id.rpc_connect_now_button, 7);
    }
    /**
     * The root at slot 0, held only so its layout tag can be cleared.
     */
    private final ConstraintLayout mboundView0;

    public LayoutRpcLoggedOutViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Eight slots: the root view at index 0 followed by the seven mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private LayoutRpcLoggedOutViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base class order rather than index order, for example the button
        // comes from slot 7 and comes first.
        super(bindingComponent, root, 0
            , (Button) bindings[7]
            , (TextView) bindings[6]
            , (TextView) bindings[2]
            , (LinearLayout) bindings[4]
            , (ImageView) bindings[5]
            , (View) bindings[1]
            , (View) bindings[3]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be found from that view later.
        setRootTag(root);
        // The first pass only clears the initial all-ones flags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment rather than an OR; the bit's value does not matter because
                // executeBindings never tests it.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so there is never a change to report.
        return false;
    }

    /**
     * Returns true for any id even though no variable exists to be set.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0x0L;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
