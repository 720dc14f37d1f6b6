/*
 * Connects the layout's five id views to the base binding and keeps a single dirty flag. The
 * constructor maps the views, stores them and calls invalidateAll, which sets the flag and
 * requests a rebind. The next executeBindings clears the flag without touching any view.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.tullys.app.R;

/**
 * Binds a message dialog layout whose views have IDs but no expressions, so no binding work is
 * done.
 */
public class ActivityMaintenanceBindingImpl extends ActivityMaintenanceBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_logo, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.tv_body, 3);
        sViewsWithIds.put(R.id.tv_msg_pre, 4);
        sViewsWithIds.put(R.id.tv_msg, 5);
    }

    // views
    private final ConstraintLayout rootLayout;

    /**
     * -1 sets every bit until the constructor's invalidateAll narrows it to 1.
     */
    private long mDirtyFlags = -1L;

    public ActivityMaintenanceBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The value 6 is the bindings array size: the root in slot 0 and the five ID views in
        // slots 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ActivityMaintenanceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to the base parameter order: iv_logo (slot 1) becomes iconImage,
        // tv_body (3) labelText, tv_msg (5) valueText, tv_msg_pre (4) subText and tv_title (2)
        // footerText.
        super(bindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[3], (TextView) bindings[5],
            (TextView) bindings[4], (TextView) bindings[2]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the binding tag on the root layout once it has been mapped.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag and marks the initial full bind; executeBindings just clears
            // it.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending from construction until the first executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any variable ID even though none is stored, so callers never see a
        // rejection here.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so every id falls to default and reports no change.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flags under the lock is all this bind does; it makes hasPendingBindings
            // return false.
            mDirtyFlags = 0;
        }
    }
}
