/*
 * Looks up the dialog's four id-tagged views plus the root in a five-slot array and hands them to
 * the base constructor. A dirty-flag long tracks pending work. The constructor ends with
 * invalidateAll, which sets the initial-binding bit and asks for a rebind; executeBindings then
 * clears the flags, so hasPendingBindings is true only between those two steps. setVariable routes
 * id 11 to setViewModel, which just stores the fragment.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.order.ConfirmDialogFragment;
import jp.co.tullys.app.R;

/**
 * Binds the order confirm dialog; it has no expressions or listeners, so rebinding only clears
 * flags.
 */
public class DialogOrderConfirmBindingImpl extends DialogOrderConfirmBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns; the ids take slots 1 to
     * 4, and slot 0 is the root layout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.content, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.btn_confirm, 3);
        sViewsWithIds.put(R.id.btn_cancel, 4);
    }
    // views
    private final ConstraintLayout mRootLayout;

    public DialogOrderConfirmBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The count 5 covers slot 0 for the root plus the four mapped ids; a smaller count would
        // leave no slot for btn_cancel at index 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DialogOrderConfirmBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The first casted view, slot 4, is the view with id btn_cancel, passed as btnCancel.
        super(bindingComponent, root, 0
            , (TextView) bindings[4]
            , (Button) bindings[3]
            , (LinearLayout) bindings[1]
            , (TextView) bindings[2]
            );
        this.mRootLayout = (ConstraintLayout) bindings[0];
        // Clears the tag on the root layout before setRootTag records this binding on the root
        // view.
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // invalidate target to fill initial data
        invalidateAll();
    }
    /**
     * Sets only the initial flag; executeBindings() has nothing to apply.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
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


    /**
     * Id 11 sets the view model; this id means a different variable in RouletteResultBinding.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Any id other than 11 leaves the view model unchanged and returns false, so the caller
        // can tell the variable does not belong to this layout.
        if (11 == variableId) {
            setViewModel((ConfirmDialogFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the value only; no dirty flag or rebind follows because no view reads it.
     */
    @Override
    public void setViewModel(ConfirmDialogFragment ViewModel) {
        this.viewModel = ViewModel;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Clears the dirty bits so hasPendingBindings() reports no pending work.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): initial binding
    flag mapping end*/
}
