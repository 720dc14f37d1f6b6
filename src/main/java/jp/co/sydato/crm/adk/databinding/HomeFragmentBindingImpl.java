/*
 * Binds the dashboard layout, whose only view is the root list. The constructor maps one slot,
 * clears its tag, registers itself on the root and invalidates, which sets 0x2 and schedules a
 * bind. executeBindings only clears the flags, because no expression reads the view model.
 * setViewModel just stores the reference for getViewModel to return.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.sydato.crm.adk.ui.main.DashboardViewModel;

/**
 * Binds the dashboard list; itemList is the root RecyclerView and the only view.
 */
public class HomeFragmentBindingImpl extends HomeFragmentBinding  {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // Dirty Flag
    private long dirtyFlags = -1;

    public HomeFragmentBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One view, with no included layouts or extra ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private HomeFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields: nothing observable is registered, so onFieldChange never reports a
        // change.
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[0]
            );
        // bindings[0] is the root itself, cast to RecyclerView; its tag is cleared once the view
        // is captured.
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the only flag this binding uses.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch is empty to match the zero local fields: no id can reach a case.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 37 is the view model. Any other id returns false, so callers can tell that
        // it was not handled.
        if (37 == variableId) {
            setViewModel((DashboardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable DashboardViewModel viewModelIn) {
        // No dirty flag or rebind follows, so the list views are not refreshed here.
        this.viewModel = viewModelIn;
    }


    @Override
    protected void executeBindings() {
        // Clearing the flags ends the pending state reported by hasPendingBindings.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
