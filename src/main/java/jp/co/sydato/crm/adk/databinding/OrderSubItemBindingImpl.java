/*
 * Shows one OrderMenuItem in a cell: its name in the name text, its image URL through
 * loadImageUrlWithPlaceholder, and commonOptions() in the options text. setItem stores the item
 * and sets bit 0x1. executeBindings then reads all three values and writes all three views
 * together, because every view shares the 0x3 mask. Nothing inside the item is observed, so edits
 * made to it after setItem do not appear until setItem or invalidateAll runs again.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.OrderMenuItem;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.tullys.app.R;

/**
 * Binding for an order menu item row. Bit 0x1 means the item changed and bit 0x2 means a full
 * rebind; every view uses mask 0x3.
 */
public class OrderSubItemBindingImpl extends OrderSubItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * The root and the options text are held only here; the name and image views live in the
     * superclass as public fields.
     */
    @NonNull
    private final ConstraintLayout mRoot;
    @NonNull
    private final TextView mOptionsText;
    /**
     * Starts with every bit set, and the constructor's invalidateAll then narrows it to 0x2.
     */
    private long mDirtyFlags = -1L;

    public OrderSubItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 4 covers slots 0 to 3: root, image, name and options text. There is no id map,
        // so all four views are found by binding tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private OrderSubItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields, so onFieldChange never receives any.
        super(bindingComponent, root, 0
                , (TextView) bindings[2]
                , (ImageView) bindings[1]
        );
        // The superclass assigned these two fields from slots 2 and 1, so their tags can be
        // cleared only after super returns.
        this.nameText.setTag(null);
        this.imageView.setTag(null);
        this.mRoot = (ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        this.mOptionsText = (TextView) bindings[3];
        this.mOptionsText.setTag(null);
        setRootTag(root);
        // The first pass then runs with no item and writes null values to every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Changes inside the item are not observed. The row refreshes only when setItem is called
        // again or all bindings are invalidated.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 10 maps to a variable; any other id returns false.
        if (10 == variableId) {
            setItem((OrderMenuItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The 10 passed to notifyPropertyChanged must match the id checked in setVariable.
     */
    public void setItem(@Nullable OrderMenuItem Item) {
        this.item = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are read and cleared together under the lock, so a setItem call during the
            // pass sets bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OrderMenuItem item = this.item;

        java.lang.String commonOptionsItem = null;
        java.lang.String itemName = null;
        java.lang.String itemImage_url = null;

        // Example: setItem leaves 0x1 and invalidateAll leaves 0x2. Either one passes the 0x3
        // test, so every change reads and writes all three values.
        if ((dirtyFlags & 0x3L) != 0) {


            if ((dirtyFlags & 0x3L) != 0) {

                // A null item leaves the name, image url and options as null, which clears the
                // text views and loads the image with an empty url and the placeholder.
                if (item != null) {
                    // read item.name
                    itemName = item.getName();
                }
                if (item != null) {
                    // read item.image_url
                    itemImage_url = item.getImage_url();
                    // read item.commonOptions()
                    commonOptionsItem = item.commonOptions();
                }
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, itemName);
            // The placeholder drawable is resolved on every rebind, using the image view's own
            // context.
            BindingAdaptersKt.loadImageUrlWithPlaceholder(this.imageView, itemImage_url, AppCompatResources.getDrawable(this.imageView.getContext(), R.drawable.order_menu_image_placeholder));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mOptionsText, commonOptionsItem);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit that remains means a setItem or invalidateAll call has not yet been applied
            // by executeBindings.
            if (mDirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }
}
