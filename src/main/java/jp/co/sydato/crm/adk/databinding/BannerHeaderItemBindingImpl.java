/*
 * Maps the banner header layout and tracks its dirty state, with nothing to bind. The constructor
 * finds the root and banner view, clears the root's binding tag and marks itself dirty through
 * invalidateAll. Each pass only resets the flag, so hasPendingBindings is true only between
 * invalidateAll and the next executeBindings.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.tullys.app.R;

/**
 * Holds the banner view with no bound values; only the full-rebind bit 0x1 exists.
 */
public class BannerHeaderItemBindingImpl extends BannerHeaderItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // bannerView has no expression, but it is mapped to slot 1 so the base class can reference
        // it.
        sViewsWithIds.put(R.id.bannerView, 1);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * The starting value of -1 is replaced by 1 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    public BannerHeaderItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Two slots: 0 is the root ConstraintLayout and 1 the banner view found by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private BannerHeaderItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0, because no observable is ever registered; that is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (jp.co.sydato.crm.adk.widget.BannerView) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's binding tag now that mapBindings has located it.
        this.rootLayout.setTag(null);
        setRootTag(root);
    invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; with a single bit there is nothing else to keep.
                mDirtyFlags = 1L;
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
     * Accepts every variable id without storing anything, so setting any variable is reported as
     * handled.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {

            return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to bind, so a pass only clears the pending state.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

}
