/*
 * Binds one menu row by writing the menu's name into a text view. The constructor maps three
 * slots, passes the checkbox to the base class, keeps the root and the name text, and invalidates
 * with 0x2. setMenu stores the menu and adds 0x1. executeBindings copies and clears the flags, and
 * when either bit is set it reads the name and sets it through TextViewBindingAdapter.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.MobileOrderMenu;
import jp.co.tullys.app.R;

/**
 * Binds a mobile order menu row. Only the menu name is bound, and the checkbox from slot 2 is left
 * untouched.
 */
public class LayoutOrderConfirmAccessoryItemBindingImpl extends LayoutOrderConfirmAccessoryItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 2 sits after root 0 and name 1, filling the three slots mapped in the constructor.
        sViewsWithIds.put(R.id.accessory_check_box, 2);
    }
    // views
    @NonNull
    private final LinearLayout mRootLayout;
    /**
     * Slot 1, found by its binding tag, which is cleared after capture. It is the only view
     * written during binding.
     */
    @NonNull
    private final TextView mNameText;
    /**
     * All bits are set until the constructor's invalidateAll sets 0x2.
     */
    private long mDirtyFlags = -1L;

    public LayoutOrderConfirmAccessoryItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private LayoutOrderConfirmAccessoryItemBindingImpl(DataBindingComponent _bindingComponent, View root, Object[] bindings) {
        super(_bindingComponent, root, 0
                , (android.widget.CheckBox) bindings[2]
        );
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mNameText = (android.widget.TextView) bindings[1];
        this.mNameText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x2 marks the first bind. executeBindings masks with 0x3, so the name is also
                // set, to null, before any menu exists.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 10 must match the BR id for menu.
        if (10 == variableId) {
            setMenu((jp.co.sydato.crm.adk.data.service.MobileOrderMenu) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // No local fields are registered, so this always returns false.
        switch (localFieldId) {
        }
        return false;
    }

    /**
     * Accepts null; the next bind then clears the name text.
     */
    public void setMenu(@Nullable MobileOrderMenu menu) {
        this.mMenu = menu;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property 10, the id that setVariable routes to this setter.
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means that a setMenu during binding starts
        // a new pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // variables
        MobileOrderMenu menu = mMenu;
        // values
        String menuName = null;

        // A null menu leaves menuName null, so the text is cleared rather than left showing a
        // previous row's name. This matters when views are recycled.
        if (((dirtyFlags & 0x3L) != 0)) {
            if (menu != null) {
                // read menu.name
                menuName = menu.getName();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // TextViewBindingAdapter.setText compares the value with the current text and skips
            // setting one that is unchanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mNameText, menuName);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): menu
        flag 1 (0x2L): null
    flag mapping end*/
}
