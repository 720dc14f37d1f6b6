/*
 * Takes the login layout's ScrollView root and three id-tagged views out of the inflated hierarchy
 * and passes the three views to the base class. Nothing is observed or bound, so the dirty-flag
 * cycle is only bookkeeping. invalidateAll sets one bit and schedules a rebind, executeBindings
 * clears it, and hasPendingBindings reports whether that has happened yet.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.tullys.app.R;

/**
 * Login layout with no bound variables; it only maps three ids to views so the base class can
 * expose them.
 */
public class FragmentOrderLoginBindingImpl extends FragmentOrderLoginBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The values are indexes into the bindings array, so they must match the casts in the
        // private constructor.
        sViewsWithIds.put(R.id.btn_login, 1);
        sViewsWithIds.put(R.id.tv_link_forget_pw, 2);
        sViewsWithIds.put(R.id.btn_register, 3);
    }
    private final ScrollView mboundView0;

    public FragmentOrderLoginBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots: the root view at index 0 and the three mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    /**
     * Index 3 goes to btnRegister and index 2 to tvLinkForgetPw, so the argument order follows the
     * base constructor rather than the index order.
     */
    private FragmentOrderLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[1]
            , (Button) bindings[3]
            , (TextView) bindings[2]
            );
        // The root's tag is cleared like the other mapped views before setRootTag marks the root
        // for this binding.
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    /**
     * No observable is ever registered, so no change can trigger a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Accepts every variable id and reports it as set, even though the layout declares no
     * variables and nothing is stored.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so a rebind only clears the flags, which makes hasPendingBindings
        // return false afterwards.
        synchronized(this) {
            mDirtyFlags = 0x0L;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
