/*
 * Places the guide page's root ConstraintLayout and four id-tagged views, at the indexes set in
 * sViewsWithIds, and hands the four to the base class. Only variable id 38 is accepted, and it
 * just stores the view model. No fields are observed, so the dirty flags only go from
 * invalidateAll's bit to zero in executeBindings.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.guidepage.GuidePageViewModel;
import jp.co.tullys.app.R;

/**
 * Guide page holder: maps the pager, the buttons and the tabs but binds no values.
 */
public class GuidePageActivtyBindingImpl extends GuidePageActivtyBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // All four views are mapped only by id, since none of them has an expression.
        sViewsWithIds.put(R.id.vp_guidepage, 1);
        sViewsWithIds.put(R.id.tv_skip, 2);
        sViewsWithIds.put(R.id.tv_next, 3);
        sViewsWithIds.put(R.id.tl_dot, 4);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Starts with all bits set; the constructor's invalidateAll replaces this with bit 2.
     */
    private long mDirtyFlags = -1L;
    public GuidePageActivtyBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root at index 0 plus the four mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private GuidePageActivtyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 4 is tl_dot, 3 is tv_next, 2 is tv_skip and 1 is vp_guidepage, matching the base
        // constructor's parameter order.
        super(bindingComponent, root, 0
            , (com.google.android.material.tabs.TabLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (androidx.viewpager2.widget.ViewPager2) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
    invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the full-rebind bit exists, and a pass just clears it.
                mDirtyFlags = 2L;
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
     * Any id other than 38 returns false, so the caller knows the variable was not used here.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (38 == variableId) {
            setViewModel((GuidePageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the reference; no flag is set and no rebind is requested, and executeBindings
     * reads nothing from it.
     */
    @Override
    public void setViewModel(GuidePageViewModel ViewModel) {
        this.viewModel = ViewModel;
    }

    /**
     * Nothing is registered, so no field change here leads to a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

}
