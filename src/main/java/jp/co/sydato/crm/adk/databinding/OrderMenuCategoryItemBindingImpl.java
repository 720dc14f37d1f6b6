/*
 * Keeps a category row in sync with its MenuCategory. setCategory marks bit 1, the category's
 * selected ObservableBoolean is watched as local field 0 and marks bit 0 when it flips, and
 * invalidateAll marks bit 2. executeBindings snapshots the bits, registers the observable again,
 * then writes the name only under mask 0x6 and the selected state under any of 0x7. Because the
 * registration is renewed on every such pass, switching categories moves the listener to the new
 * category's observable.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.MenuCategory;

/**
 * Binds one menu category row, setting the title text from the category name and the row's
 * selected state from the category's observable flag.
 */
public class OrderMenuCategoryItemBindingImpl extends OrderMenuCategoryItemBinding {

    /**
     * With no includes and no id-only views, the single slot 0 is the title text view, which is
     * also the root.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    // bit 0: category.selected, bit 1: category, bit 2: full rebind
    private long mDirtyFlags = -1L;

    public OrderMenuCategoryItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private OrderMenuCategoryItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field: the category's selected observable, held in registration slot
        // 0.
        super(bindingComponent, root, 1, (TextView) bindings[0]);
        titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 2 alone counts as a full rebind, because both 0x7 and 0x6 contain it.
            mDirtyFlags = 4l;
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
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            // Id 10 is the category; any other id is left unset and reported as false.
            case 10:
                setCategory((MenuCategory) variable);
                return true;
        }
        return false;
    }

    /**
     * Sets bit 1. That refreshes the name and the selected state, since a new category brings a
     * new selected observable.
     */
    public void setCategory(MenuCategory category) {
        this.category = category;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only registration made, in executeBindings.
                return onChangeSelected((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSelected(ObservableBoolean Selected, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Only bit 0 is set here, so a toggle of selected re-reads the flag
                        // without touching the title text.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are taken and cleared under the lock. A change that arrives during the pass
        // sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean selectedGet = false;
        MenuCategory category = this.category;
        java.lang.String categoryName = null;
        androidx.databinding.ObservableBoolean selected = null;

        // For example, flags 0x1 after a toggle pass this mask but not 0x6, so the name is not
        // read; flags 0x4 from invalidateAll pass both masks.
        if ((dirtyFlags & 0x7L) != 0) {


                if (category != null) {
                    // read category.selected
                    selected = category.getSelected();
                }
                // This runs even when selected is null, so the listener on the previous category's
                // observable is dropped.
                updateRegistration(0, selected);


                if (selected != null) {
                    // read category.selected.get()
                    selectedGet = selected.get();
                }
            if ((dirtyFlags & 0x6L) != 0) {
                    if (category != null) {
                        // read category.name
                        categoryName = category.getName();
                    }
            }
        }
        // Mask 0x6 covers a category change or a full rebind. Flipping selected (bit 0) leaves the
        // title text alone.
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, categoryName);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // When the category or its selected field is null, selectedGet stays false and the row
            // is shown as not selected.
            this.titleText.setSelected(selectedGet);
        }
    }
}
