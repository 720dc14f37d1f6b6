/*
 * Shows a Menu's name and price in two text views of a row layout that also holds an image view.
 * setMenu and invalidateAll set bits in a dirty mask under the object's lock and ask for a rebind.
 * executeBindings later reads and clears that mask and writes both texts when either bit is set.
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

import jp.co.sydato.crm.adk.data.service.Menu;
import jp.co.tullys.app.R;

public class MenuItemBindingImpl extends MenuItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The image view goes to slot 3, so mapBindings puts it in bindings[3] for the superclass
        // constructor.
        sViewsWithIds.put(R.id.iv_image, 3);
    }
    // views
    @NonNull
    private final LinearLayout mRootLayout;
    @NonNull
    private final TextView mNameText;
    @NonNull
    private final TextView mPriceText;
    private long mDirtyFlags = -1L;

    public MenuItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: root at 0, name text at 1, price text at 2, image at 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private MenuItemBindingImpl(DataBindingComponent _bindingComponent, View root, Object[] bindings) {
        super(_bindingComponent, root, 0
                , (android.widget.ImageView) bindings[3]
        );
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mNameText = (android.widget.TextView) bindings[1];
        this.mNameText.setTag(null);
        this.mPriceText = (android.widget.TextView) bindings[2];
        this.mPriceText.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first binding pass writes both texts, even before any menu
        // is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Bit 0x2 means rebind all; executeBindings tests the mask against 0x3, so either
                // bit triggers the text update.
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
        // Only id 10 (menu) is accepted; any other id returns false and changes nothing.
        if (10 == variableId) {
            setMenu((jp.co.sydato.crm.adk.data.service.Menu) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    public void setMenu(@Nullable Menu menu) {
        this.mMenu = menu;
        synchronized(this) {
            // OR keeps a pending 0x2 bit instead of overwriting it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing inside the lock means a setMenu during this pass sets a new bit and causes
            // another pass.
            mDirtyFlags = 0;
        }
        // variables
        Menu menu = mMenu;
        // values
        String menuPrice = null;
        String menuName = null;

        if (((dirtyFlags & 0x3L) != 0)) {
            // With a null menu both strings stay null, so the views get null text.
            if (menu != null) {
                // read menu.name
                menuName = menu.getName();
                // read menu.price
                menuPrice = menu.getPrice();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mNameText, menuName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mPriceText, menuPrice);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): menu
        flag 1 (0x2L): null
    flag mapping end*/
}
