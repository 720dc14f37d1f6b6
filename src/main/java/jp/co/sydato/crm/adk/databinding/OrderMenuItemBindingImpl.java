/*
 * Binds an order menu item layout to a menu object. The constructor maps the inflated views into
 * six slots. setMenu or setVariable stores the menu and sets a dirty bit, and executeBindings
 * later copies the menu's image URL, name and price into the views. Dirty bits are read and
 * cleared under the object's lock, so a menu set between two rebinds is still picked up.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.co.tullys.app.R;

public class OrderMenuItemBindingImpl extends OrderMenuItemBinding { 

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views located by id; each value is the slot that view fills in the bindings array, so price
     * lands in slot 4 and right in slot 5.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        android.util.SparseIntArray sparseIntArray = new android.util.SparseIntArray();
            sparseIntArray.put(R.id.price, 4);
            sparseIntArray.put(R.id.right, 5);
        sViewsWithIds = sparseIntArray;
    }

    /**
     * Bit 0x1 marks a new menu and 0x2 a full invalidation. Starting at -1 sets every bit, so
     * hasPendingBindings reports true before the first rebind.
     */
    private long dirtyFlags = -1;

    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;


    public OrderMenuItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private OrderMenuItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[3]
            );
        this.image.setTag(null);
        // Slot 0 holds the root and is cast to ConstraintLayout, so the layout's root view must be
        // of that type or the cast fails.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText.setTag(null);
        this.descriptionText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting only 0x2 still matches the 0x3 mask in executeBindings, so every view is
            // rebound even when the menu has not changed.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 10 is accepted; any other id returns false and leaves the binding
        // unchanged.
        if (10 == variableId) {
            setMenu((jp.co.sydato.crm.adk.data.service.OrderMenu) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMenu(jp.co.sydato.crm.adk.data.service.OrderMenu Menu) {
        this.menu = Menu;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and then zeroed under the lock. A setMenu arriving during this pass
        // therefore sets a fresh bit and schedules another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        jp.co.sydato.crm.adk.data.service.OrderMenu menu = this.menu;
        java.lang.String menuImageUrl = null;
        java.lang.String menuName = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // With a null menu, both strings stay null and are still passed to the image and
                // name views.
                if (menu != null) {
                    // read menu.imageUrl
                    menuImageUrl = menu.getImageUrl();
                    // read menu.name
                    menuName = menu.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt.loadImageUrlWithPlaceholder(this.image, menuImageUrl, androidx.appcompat.content.res.AppCompatResources.getDrawable(image.getContext(), R.drawable.order_menu_image_placeholder));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, menuName);
            // The price text goes into the view held as descriptionText, and the call receives the
            // whole menu, which may be null.
            jp.co.sydato.crm.adk.ui.ordermenu.OrderMenuUtils.bindPriceText(this.descriptionText, menu);
        }
    }
}
