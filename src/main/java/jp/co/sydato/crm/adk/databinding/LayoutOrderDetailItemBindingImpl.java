/*
 * Fills one order line from an OrderMenuItem: name, unit price, main and common option texts, and
 * a quantity string built from a resource prefix. setOrderMenuItem raises bit 0x1 and
 * invalidateAll raises 0x2. executeBindings takes both under the lock and, if either is set, reads
 * the item once into a local and writes every view. Each option text also drives its own view's
 * visibility through setVisible, so an empty option line is hidden. A change made inside the same
 * item object appears only after the setter or invalidateAll is called again, since nothing is
 * observed.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.OrderMenuItem;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.tullys.app.R;

/**
 * Binds an OrderMenuItem to a row. The option lines are shown only when they hold text.
 */
public class LayoutOrderDetailItemBindingImpl extends LayoutOrderDetailItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only the divider is found by id. The other views are found by layout tag.
        sViewsWithIds.put(R.id.divider, 6);
    }
    /**
     * The root and the quantity text are kept here because the base class exposes neither.
     */
    private final ConstraintLayout container;
    private final TextView quantityText;

    public LayoutOrderDetailItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Seven slots: container 0, name 1, main options 2, common options 3, unit price 4,
        // quantity 5, divider 6.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LayoutOrderDetailItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.container = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.container.setTag(null);
        this.quantityText = (android.widget.TextView) bindings[5];
        this.quantityText.setTag(null);
        this.mainOptions.setTag(null);
        this.name.setTag(null);
        this.commonOptions.setTag(null);
        this.menuItemUnitPrice.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Full-rebind flag 0x2. With 0x1 from setOrderMenuItem it forms the 0x3 mask
                // tested in executeBindings().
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 10 is the only accepted variable. Any other id leaves the item unchanged and returns
        // false.
        if (10 == variableId) {
            setOrderMenuItem((OrderMenuItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setOrderMenuItem(OrderMenuItem OrderMenuItem) {
        // The field is set before the bit is raised, so the pass scheduled below reads this item
        // or a later one.
        this.orderMenuItem = OrderMenuItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged(10) matches variable id 10 in setVariable().
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so field changes never mark the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset under the lock, so an update made during the rebind raises the
            // flags again for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int orderMenuItemQuantity = 0;
        java.lang.String orderMenuItemMenuItemUnitPrice = null;
        java.lang.String bindingUtilsMMainOptions = null;
        java.lang.String quantityTextString = null;
        java.lang.String orderMenuItemName = null;
        boolean stringIsEmptyOrderMenuItemMainOptions = false;
        java.lang.String bindingUtilsMCommonOptions = null;
        boolean stringIsEmptyOrderMenuItemCommonOptions = false;
        // The item is read once into a local, so every view in this pass comes from the same item
        // even if the setter runs meanwhile.
        OrderMenuItem orderMenuItem = this.orderMenuItem;

        // No view is updated piecemeal, and a pass with neither bit set changes nothing.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null item, quantity stays 0, so the quantity text becomes the prefix
                // followed by "0".
                if (orderMenuItem != null) {
                    // read orderMenuItem.mainOptions()
                    bindingUtilsMMainOptions = orderMenuItem.mainOptions();
                    // read orderMenuItem.commonOptions()
                    bindingUtilsMCommonOptions = orderMenuItem.commonOptions();
                    // read orderMenuItem.menuItemUnitPrice
                    orderMenuItemMenuItemUnitPrice = orderMenuItem.getMenuItemUnitPrice();
                    // read orderMenuItem.quantity
                    orderMenuItemQuantity = orderMenuItem.getQuantity();
                    // read orderMenuItem.name
                    orderMenuItemName = orderMenuItem.getName();
                }

                // A null options string leaves isEmpty at false. After negation, null counts as
                // visible, while an empty string is hidden.
                if (bindingUtilsMMainOptions != null) {
                    // read orderMenuItem.mainOptions().isEmpty()
                    stringIsEmptyOrderMenuItemMainOptions = bindingUtilsMMainOptions.isEmpty();
                }
            // read !orderMenuItem.mainOptions().isEmpty()
            stringIsEmptyOrderMenuItemMainOptions = !stringIsEmptyOrderMenuItemMainOptions;

                // Common options follow the same rule as main options: "" hides the line, while
                // null or any text shows it. For example, "Large" gives isEmpty false, which is
                // negated to true, so the view is visible.
                if (bindingUtilsMCommonOptions != null) {
                    // read orderMenuItem.commonOptions().isEmpty()
                    stringIsEmptyOrderMenuItemCommonOptions = bindingUtilsMCommonOptions.isEmpty();
                }
            // read !orderMenuItem.commonOptions().isEmpty()
            stringIsEmptyOrderMenuItemCommonOptions = !stringIsEmptyOrderMenuItemCommonOptions;
                // quantity prefix followed by the quantity
                quantityTextString = quantityText.getResources().getString(R.string.order_detail_item_quantity_prefix) + orderMenuItemQuantity;
        }
        // This is the same mask as above, so the values computed in that block are always the ones
        // written. When it is clear, every local keeps its default and nothing is written.
        if ((dirtyFlags & 0x3L) != 0) {
            // For a quantity of 2, the text is the prefix string followed by "2".
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.quantityText, quantityTextString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mainOptions, bindingUtilsMMainOptions);
            // Visibility is set after the text so both come from the same snapshot.
            BindingAdaptersKt.setVisible(this.mainOptions, stringIsEmptyOrderMenuItemMainOptions);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, orderMenuItemName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.commonOptions, bindingUtilsMCommonOptions);
            BindingAdaptersKt.setVisible(this.commonOptions, stringIsEmptyOrderMenuItemCommonOptions);
            // The unit price is already a String on the item and is written as it is, with no
            // formatting here.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.menuItemUnitPrice, orderMenuItemMenuItemUnitPrice);
        }
    }
    /**
     * Starts as all ones, so the binding counts as pending until the constructor's invalidateAll
     * replaces it with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
