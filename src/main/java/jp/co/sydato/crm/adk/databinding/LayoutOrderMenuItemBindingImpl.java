/*
 * Shows a MobileOrderMenu's name and price-with-tax text in a row. setMenu stores the menu, sets
 * bit 0x1 and requests a rebind. executeBindings takes and clears the flags under the lock, then
 * reads both values and writes both text views. The menu is read as a plain object with no
 * observable registration, so edits inside it appear only after setMenu or invalidateAll.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.MobileOrderMenu;
import jp.co.tullys.app.R;

/**
 * Binds one order-menu row from a MobileOrderMenu. Bit 0x1 means a menu change and 0x2 means a
 * full rebind.
 */
public class LayoutOrderMenuItemBindingImpl extends LayoutOrderMenuItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The image and sold-out views are looked up by id and handed to the superclass. This
        // binding never writes to them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_image, 3);
        sViewsWithIds.put(R.id.tag_sold_out, 4);
    }
    // views
    private final LinearLayout rootLayout;
    /**
     * Slot 1, which receives the menu's name.
     */
    private final TextView nameTextView;
    /**
     * Slot 2, which receives the menu's price-with-tax text.
     */
    private final TextView priceTextView;
    // Stateful
    private long mDirtyFlags = -1L;

    /**
     * 5 views in total: slots 0 to 2 are bound here and slots 3 and 4 go to the superclass.
     */
    public LayoutOrderMenuItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutOrderMenuItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because nothing is observed, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
                , (ImageView) bindings[3]
                , (ImageView) bindings[4]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameTextView = (TextView) bindings[1];
        this.nameTextView.setTag(null);
        this.priceTextView = (TextView) bindings[2];
        this.priceTextView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Uses 0x2 so the first pass writes both text views.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Starts true: the field begins at -1, and invalidateAll in the constructor leaves 0x2 set
     * until the first pass.
     */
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
        return false;
    }

    /**
     * 10 is the id setMenu passes to notifyPropertyChanged. A value that is not a MobileOrderMenu
     * fails the cast. Any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            if (10 == variableId) {
                setMenu((MobileOrderMenu) variable);
            }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Any menu change, including one to null, triggers a rebind through bit 0x1.
     */
    public void setMenu(MobileOrderMenu Menu) {
        this.mMenu = Menu;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    /**
     * A full rebind and a menu change both take the same path, since the 0x3 mask covers both
     * bits.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so both texts come from the same menu even if setMenu runs during the pass.
        MobileOrderMenu menu = mMenu;
        // The values default to null, so a null menu clears both text views rather than leaving
        // stale text from a reused row.
        String menuName = null;
        String menuPriceWithTaxText = null;
        if ((dirtyFlags & 0x3L) != 0) {
                if (menu != null) {
                    // read menu.name
                    menuName = menu.getName();
                    // read menu.priceWithTaxText
                    menuPriceWithTaxText = menu.getPriceWithTaxText();
                }
        }
                if ((dirtyFlags & 0x3L) != 0) {
                    androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameTextView, menuName);
                    androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceTextView, menuPriceWithTaxText);
                }
    }
}
