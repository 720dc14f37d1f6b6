/*
 * Renders one MenuItem row. setItem stores the item and marks 0x2, the item's selected observable
 * is watched as local field 0 and marks 0x1, and invalidateAll marks 0x4. On each pass
 * executeBindings takes and clears the flags and registers the selected observable again. It then
 * sets the container's selected state for any of 0x7, and for 0x6 loads the picture with a
 * placeholder drawable and sets the name. A selection toggle alone therefore touches only the
 * container.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.co.sydato.crm.adk.data.service.MenuItem;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.tullys.app.R;

/**
 * Binds one menu item: image, name, and the selected state of the container.
 */
public class OrderMenuChildrenItemBindingImpl extends OrderMenuChildrenItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Every bit is set until the constructor's invalidateAll replaces the value with 0x4.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout;
    private final LinearLayout itemContainer;
    private final ImageView itemImage;
    private final TextView itemName;

    public OrderMenuChildrenItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four tagged slots: root 0, container 1, image 2 and name 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private OrderMenuChildrenItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the observed field count: the item's selected observable.
        super(bindingComponent, root, 1
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.itemContainer = (LinearLayout) bindings[1];
        this.itemContainer.setTag(null);
        this.itemImage = (ImageView) bindings[2];
        this.itemImage.setTag(null);
        this.itemName = (TextView) bindings[3];
        this.itemName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is invalidate-all; it is part of both masks 0x7 and 0x6.
                mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 10 is the item; a wrong type under that id throws ClassCastException from the cast.
        if (10 == variableId) {
            setItem((MenuItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(MenuItem Item) {
        this.menuItem = Item;
        synchronized(this) {
            // 0x2 marks a new item, which reloads the picture, the name and the selected
            // observable.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSelected((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSelected(ObservableBoolean Selected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Only 0x1 is set, so the next pass refreshes the container's selected state
                    // and leaves the picture and name alone.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MenuItem Item = this.menuItem;
        // 0x7 covers the selected observable (0x1), the item (0x2) and invalidate-all.
        long selectedDirty = 0x7L & dirtyFlags;
        boolean itemSelected = false;
        // ItemPicUrl and ItemName stay null unless an item is present and 0x6 is set, so a missing
        // item sends null for both.
        String ItemPicUrl = null;
        String ItemName;

        if (selectedDirty != 0) {
            ObservableBoolean ItemSelected;
            if (Item != null) {
                ItemSelected = Item.getSelected();
            } else {
                ItemSelected = null;
            }
            // Registered again each pass so a new item's selected flag is observed and the old one
            // released.
            updateRegistration(0, ItemSelected);
            if (ItemSelected != null) {
                itemSelected = ItemSelected.get();
            }
            // A change of the selected flag alone (0x1) does not reread picture or name.
            if ((dirtyFlags & 0x6L) != 0 && Item != null) {
                ItemPicUrl = Item.getPicUrl();
                ItemName = Item.getName();
            } else {
                // For example, flags 0x1 give selectedDirty 1 but 0x6 & 0x1 = 0, so ItemName is
                // null here; it is never written because the final block also tests 0x6.
                ItemName = null;
            }
        } else {
            ItemName = null;
        }
        // With no item or no selected observable the container is set to not selected.
        if (selectedDirty != 0) {
            // With flags 0x1 this is the only view updated in the pass.
            this.itemContainer.setSelected(itemSelected);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            ImageView imageView = this.itemImage;
            // The placeholder is looked up from the image view's context on every 0x6 pass and
            // handed to the adapter together with the URL.
            BindingAdaptersKt.loadImageUrlWithPlaceholder(imageView, ItemPicUrl,
                    AppCompatResources.getDrawable(imageView.getContext(), R.drawable.order_menu_image_placeholder));
            TextViewBindingAdapter.setText(this.itemName, ItemName);
        }
    }
}
