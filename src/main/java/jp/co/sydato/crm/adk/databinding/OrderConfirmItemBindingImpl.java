/*
 * Fills an order confirm row from an OrderMenuItem using a mask of pending changes. setItem or
 * invalidateAll sets a bit under the object lock and asks for a rebind. executeBindings later
 * takes and clears the mask, reads the item once, and writes the name, the price, the option texts
 * with their visibility, and the quantity label. Bit 1 marks the item and bit 2 a full refresh,
 * and either one rewrites every text view. The lock guards only dirtyFlags, the one value that
 * both sides touch.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.OrderMenuItem;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.tullys.app.R;

/**
 * It binds an OrderMenuItem to a row: name, unit price, option lines and a quantity label. The
 * button and image views are mapped but not bound.
 */
public class OrderConfirmItemBindingImpl extends OrderConfirmItemBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewIds;

    static {
        // Maps view ids to their slots in the 11-entry bindings array; slots 0 to 5 are not listed
        // here, so mapBindings fills them from the views' binding tags.
        sViewIds = new SparseIntArray();
        sViewIds.put(R.id.iv_image, 6);
        sViewIds.put(R.id.placeholder, 7);
        sViewIds.put(R.id.button_group_price, 8);
        sViewIds.put(R.id.btn_sub, 9);
        sViewIds.put(R.id.btn_add, 10);
    }

    private final LinearLayout rootLayout;
    /**
     * Pending-change mask: bit 1 is the item and bit 2 is a full refresh; after construction it is
     * read and written only inside synchronized (this).
     */
    private long dirtyFlags;

    /**
     * mapBindings walks the root view and returns the 11 slots that the private constructor
     * unpacks.
     */
    public OrderConfirmItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11,
                sIncludes, sViewIds));
    }

    private OrderConfirmItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are passed in the order of the base constructor. For example, slot 7
        // (placeholder) becomes optionsTotalText.
        super(bindingComponent, root, 0
                , (ImageButton) bindings[10], (ImageButton) bindings[9], (LinearLayout) bindings[8],
                (ImageView) bindings[6], (TextView) bindings[7], (TextView) bindings[4], (TextView) bindings[2], (TextView) bindings[1], (TextView) bindings[3], (TextView) bindings[5]);
        // All bits start set, so the first pass binds the item.
        this.dirtyFlags = -1;

        this.rootLayout = (LinearLayout) bindings[0];
        // The tags that were used to find these views are cleared now that the views are held in
        // fields.
        this.rootLayout.setTag(null);
        this.priceText.setTag(null);
        this.mainOptionsText.setTag(null);
        this.nameText.setTag(null);
        this.commonOptionsText.setTag(null);
        this.quantityText.setTag(null);

        // setRootTag ties this binding to the root view, and invalidateAll then schedules the
        // first executeBindings.
        setRootTag(root);
        invalidateAll();
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 2 replaces any pending item bit, and nothing is lost because
            // executeBindings treats bits 1 and 2 alike.
            this.dirtyFlags = 2;
        }

        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local observable fields are registered (the count passed up is 0), so there is no
        // change to react to.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable 10 is the item. It shares id 10 with SearchConditionBindingImpl's condition,
        // because the ids come from one shared table.
        if (10 == variableId) {
            this.setItem((OrderMenuItem) variable);
            return true;
        }

        // Any other id is not a variable of this layout, and returning false tells the caller it
        // was not set.
        return false;
    }


    public void setItem(OrderMenuItem item) {
        // The item is stored before bit 1 is set, so the pass that sees the bit reads this item.
        this.orderMenuItem = item;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }

        // Tells listeners on this binding that property 10 changed, then asks for executeBindings
        // to run.
        this.notifyPropertyChanged(10);
        super.requestRebind();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlagsTemp;
        String quantityLabel;
        String unitPrice = null;
        String name;
        String commonOptions;
        String mainOption;
        boolean isMainOptionVisible = false;
        boolean isCommonOptionVisible;

        synchronized (this) {
            // Taking and zeroing the mask in one locked step means a setItem that arrives during
            // this pass sets a fresh bit and causes another pass instead of being lost.
            dirtyFlagsTemp = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        OrderMenuItem item = this.orderMenuItem;
        // 3 = item (1) + invalidate all (2).
        long itemDirty = dirtyFlagsTemp & 3;

        if (itemDirty != 0) {
            int quantity;
            String mainOptions;

            if (item != null) {
                commonOptions = item.commonOptions();
                quantity = item.getQuantity();
                mainOptions = item.mainOptions();
                mainOption = item.mainOptions();
                unitPrice = item.getMenuItemUnitPrice();
                name = item.getName();
            } else {
                commonOptions = null;
                // A null item shows a quantity of 0 with the suffix, and blanks the other texts.
                quantity = 0;
                name = null;
                mainOptions = null;
                mainOption = null;
                unitPrice = null;
            }

            // A null option string counts as non-empty, so its view stays visible with no text.
            // Only "" hides it.
            boolean isCommonOptionEmpty = commonOptions != null ? commonOptions.isEmpty() : false;

            // The number is followed by a string resource. For example, 2 with a suffix of "x"
            // becomes "2x".
            quantityLabel = quantity + this.quantityText.getResources().getString(R.string.order_confirm_quantity);

            // As with the common options, a null mainOptions leaves this false, so the main option
            // view stays visible with no text.
            boolean isMainOptionEmpty = false;

            if (mainOptions != null) {
                isMainOptionEmpty = mainOptions.isEmpty();
            }

            isCommonOptionVisible = !isCommonOptionEmpty;
            isMainOptionVisible = !isMainOptionEmpty;
        } else {
            isCommonOptionVisible = false;
            commonOptions = null;
            name = null;
            mainOption = null;
            quantityLabel = null;
        }

        // Every view is written in one block, so a change to the item always refreshes all fields
        // together.
        if (itemDirty != 0) {
            // unitPrice is written exactly as getMenuItemUnitPrice returned it; no formatting
            // happens here.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceText, unitPrice);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mainOptionsText, mainOption);
            BindingAdaptersKt.setVisibleOrGone(this.mainOptionsText, isMainOptionVisible);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, name);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.commonOptionsText, commonOptions);
            BindingAdaptersKt.setVisibleOrGone(this.commonOptionsText, isCommonOptionVisible);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.quantityText, quantityLabel);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Only the mask is checked, because this layout has no included bindings with pending
            // work of their own.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
