/*
 * Binds the menu screen's views. The constructor maps the inflated view tree into six slots, keeps
 * the root and hands the other five views to the base class. The activity and view model arrive
 * through setVariable or their setters. Every activity change sets a bit in mDirtyFlags under a
 * lock and requests a rebind. executeBindings later takes and clears those bits and attaches one
 * ClickCallback to the logo image, but only on a full invalidation. A click comes back through
 * onClick, which calls onBackPressed on whatever activity is stored at that moment.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.menu.MenuActivity;
import jp.co.sydato.crm.adk.ui.menu.MenuViewModel;
import jp.co.sydato.crm.adk.widget.ScrollCenterRecyclerView;
import jp.co.tullys.app.R;

/**
 * Binding for the menu screen; its only bound behaviour is the click listener on the logo image.
 */
@SuppressWarnings("unchecked")
public class MenuActivityBindingImpl extends MenuActivityBinding implements ClickCallback.ClickCallbackListener {

    /**
     * Null, so mapBindings resolves no included layouts for this screen.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Maps view ids to their slots in the bindings array; slots 0 and 1 are the tagged root
        // and logo image.
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.tvTitle, 3);
        sViewsWithIds.put(R.id.tab_category, 4);
        sViewsWithIds.put(R.id.vp_menus, 5);
    }

    // views
    private final LinearLayout mRoot;
    /**
     * Starts with every bit set, so hasPendingBindings is true even before the constructor's
     * invalidateAll narrows the value to 0x4.
     */
    private long mDirtyFlags = -1L;
    private final View.OnClickListener mBackClickListener;

    public MenuActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Six slots: indices 0 to 5, matching the highest index used in the id map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    /**
     * The base class receives the logo (slot 1), category list (4), toolbar (2), title (3) and
     * pager (5) in that parameter order. The local field count of 0 means no observables are
     * registered.
     */
    private MenuActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[1], (ScrollCenterRecyclerView) bindings[4], (ConstraintLayout) bindings[2]
                , (TextView) bindings[3], (ViewPager) bindings[5]);
        // Clearing the tag stops the binding tag from being read later as view data.
        this.logoImage.setTag(null);
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        // setRootTag runs only after the child tags are cleared, so the root alone carries this
        // binding.
        setRootTag(root);
        // listeners
        mBackClickListener = new ClickCallback(this, 1);
        // invalidate all to ensure the first update
        invalidateAll();
    }

    /**
     * This is called last in the constructor, after mBackClickListener exists, so the first
     * executeBindings never attaches a null listener.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Flag 0x4 forces the first pass so the click listener gets attached; 0x1 marks the
            // activity as changed.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending; there are no child bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with no observable fields registered, nothing here can trigger a rebind.
        return false;
    }

    /**
     * Sets the variable.
     *
     * @param variableId variable id
     * @param variable   variable value
     * @return {@code true} if the variable is set, {@code false} otherwise.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 1 and 37 must match the variable ids used by the layout; any other id returns false.
        if (1 == variableId) {
            // The cast throws ClassCastException if the value has another type; null passes
            // through and clears the stored activity.
            setActivity((MenuActivity) variable);
        } else if (37 == variableId) {
            setMenuVm((MenuViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setActivity(MenuActivity Activity) {
        this.activity = Activity;
        synchronized (this) {
            // Marking the activity dirty alone does no work in executeBindings, since only flag
            // 0x4 is checked there.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setMenuVm(MenuViewModel menuVm) {
        // Stores the view model only: no dirty bit, no property notification and no rebind request
        // follow.
        this.menuVm = menuVm;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        MenuActivity activityJavaLangObjectNull = this.activity;
        // sourceId and the clicked view are ignored; with no activity set, a click does nothing.
        if (activityJavaLangObjectNull != null) {
            activityJavaLangObjectNull.onBackPressed();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Example: after setActivity alone the flags are 0x1, so the 0x4 test below fails and
            // no view is touched.
            mDirtyFlags = 0;
        }

        // The listener is set only on a full invalidation; it reads the activity at click time, so
        // later activity changes need no rebind.
        if ((dirtyFlags & 0x4L) != 0) {
            this.logoImage.setOnClickListener(mBackClickListener);
        }
    }

}
