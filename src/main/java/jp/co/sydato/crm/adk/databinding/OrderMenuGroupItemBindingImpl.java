/*
 * Binds one menu group row to a MenuGroupItem. setItem stores the item and marks it dirty, and
 * executeBindings later copies the item's URL, name and selected flag into the icon, the title and
 * the selected layout. The item's selected ObservableBoolean is watched through local field slot
 * 0, so toggling it re-runs only the selection part. Setters and the observer callback only set
 * bits under the lock. executeBindings takes all the bits and clears them in one step, so several
 * changes made before a pass are applied together.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.co.sydato.crm.adk.data.service.MenuGroupItem;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.tullys.app.R;

/**
 * A menu group row with an icon, a title and a selected state. Dirty bits: 0x1 = the item's
 * selected ObservableBoolean changed, 0x2 = item replaced, 0x4 = full rebind.
 */
public class OrderMenuGroupItemBindingImpl extends OrderMenuGroupItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * These views come from the bindings array in the constructor. The casts assume slot 0 is the
     * root, slot 1 the selected layout, slot 2 the icon and slot 3 the title.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    private final android.widget.LinearLayout selectedLayout;
    private final android.widget.ImageView iconView;
    private final android.widget.TextView titleView;

    /**
     * Starts with every bit set, but the constructor's invalidateAll then replaces it with 0x4.
     */
    private long mDirtyFlags = -1L;
    public OrderMenuGroupItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots are mapped, one for each view cast in the private constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private OrderMenuGroupItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is reserved for the item's selected observable.
        super(bindingComponent, root, 1
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.selectedLayout = (android.widget.LinearLayout) bindings[1];
        this.selectedLayout.setTag(null);
        this.iconView = (android.widget.ImageView) bindings[2];
        this.iconView.setTag(null);
        this.titleView = (android.widget.TextView) bindings[3];
        this.titleView.setTag(null);
        setRootTag(root);
    // Schedules the first pass so the row is filled even before any item is set; with no item,
    // every view gets a null or false value.
    invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside both the 0x7 and 0x6 masks, so the selection, the image and the
                // title are all rebound.
                mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from any setter or observed change until the next executeBindings
            // clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 10 is handled; any other id changes nothing and returns false.
        if (10 == variableId) {
            setItem((MenuGroupItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(MenuGroupItem Item) {
        this.menuGroupItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Bit 0x2 makes the next pass reread the URL, name and selection, and move the observer to
        // the new item's selected flag.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemSelected((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-value change (field id 0) counts; it sets 0x1 so the selection alone is
     * refreshed.
     */
    private boolean onChangeItemSelected(ObservableBoolean Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed under the lock, so a change that arrives during the
            // pass sets new bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MenuGroupItem item = this.menuGroupItem;

        boolean itemSelected1 = false;
        java.lang.String itemGetName = null;
        ObservableBoolean item2 = null;
        java.lang.String itemGetUrl = null;

        // Example: a selection toggle leaves flags 0x1, which passes the 0x7 test but not the 0x6
        // test, so only setSelected runs and the icon and title keep their values. setItem leaves
        // 0x2, so both blocks run.
        if ((dirtyFlags & 0x7L) != 0) {
                // The URL and name are read only when the item itself changed, so toggling the
                // selection does not reload the image.
                if ((dirtyFlags & 0x6L) != 0 && item != null) {
                    itemGetUrl = item.getUrl();
                    itemGetName = item.getName();
                }
                if (item != null) {
                    item2 = item.getSelected();
                }
            // Moves the listener to the new item's selected flag; a null item drops it and the row
            // reads as unselected.
            updateRegistration(0, item2);

                if (item2 != null) {
                    itemSelected1 = item2.get();
                }
        }
        // Runs whenever any bit is set, and writes false when there is no item or no selected
        // observable.
        if ((dirtyFlags & 0x7L) != 0) {
            this.selectedLayout.setSelected(itemSelected1);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // The placeholder drawable is resolved on every item rebind and is shown while a null
            // or loading URL has no image.
            BindingAdaptersKt.loadImageUrlWithPlaceholder(this.iconView, itemGetUrl, AppCompatResources.getDrawable(this.iconView.getContext(), R.drawable.shape_mainmenu_default_image));
            TextViewBindingAdapter.setText(this.titleView, itemGetName);
        }
    }

}
