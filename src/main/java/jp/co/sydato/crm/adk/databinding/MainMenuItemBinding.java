/*
 * Binds a menu item view model to a row layout by filling the title text and putting a click
 * listener on the inner clickable layout. Setting the model or invalidating sets bits in
 * mDirtyFlags and requests a rebind. executeBindings then reads and clears those bits under the
 * lock and updates only the views whose bits are set.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.main.MenuItemViewModel;

public class MainMenuItemBinding extends MainBaseBinding implements ClickCallback.ClickCallbackListener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final RelativeLayout rootLayout;
    private final RelativeLayout clickableLayout;
    private final TextView titleTextView;
    // listeners
    private final View.OnClickListener clickCallback;
    // Stateful
    private long mDirtyFlags = -1L;

    public MainMenuItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings collects three views, read below as index 0 root, 1 title, 2 clickable
        // layout.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private MainMenuItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.clickableLayout = (RelativeLayout) bindings[2];
        this.clickableLayout.setTag(null);
        this.titleTextView = (TextView) bindings[1];
        this.titleTextView.setTag(null);
        setRootTag(root);
        // listeners
        clickCallback = new ClickCallback(this, 1);
        // Runs last so the first bind finds every view and the listener already assigned.
        invalidateAll();
    }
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
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never trigger a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Only variable id 11 is accepted; any other id changes nothing and returns false.
            if (11 == variableId) {
                setViewModel((MenuItemViewModel) variable);
            }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(MenuItemViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MenuItemViewModel viewModel = mViewModel;
        // Either bit refreshes the title, so a full rebind also sets it; with a null model the
        // text is set to null.
        long titleFlags = dirtyFlags & 0x3L;
        String title = titleFlags != 0 && viewModel != null ? viewModel.getTitle() : null;
                if (titleFlags != 0) {
                    androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleTextView, title);
                }
                // Only a full rebind sets the listener, so swapping models keeps the same listener
                // object.
                if ((dirtyFlags & 0x2L) != 0) {
                    this.clickableLayout.setOnClickListener(clickCallback);
                }
    }

        @Override
        public final void onClick(int callbackId, View callbackArg_0) {
            // localize variables for thread safety
            androidx.fragment.app.DialogFragment dialog = mViewModel;
            // A click while no model is bound does nothing.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
}
