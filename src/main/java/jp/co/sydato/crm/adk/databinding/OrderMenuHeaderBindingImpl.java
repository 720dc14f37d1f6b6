/*
 * Fills a menu group header from a MenuGroupType. setMenuGroupType stores the type and sets bit
 * 0x1; executeBindings later reads the type's name and numeric type. The numeric type goes to
 * MenuGroupBindingAdapter.bindGroupType for the image, and the name goes to the title. No
 * observables are watched, so the row changes only when a new type is set or all bindings are
 * invalidated. Bits are set under the lock and are taken and cleared together at the start of each
 * pass.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.co.sydato.crm.adk.data.service.MenuGroupType;
import jp.co.sydato.crm.adk.ui.ordermenu.MenuGroupBindingAdapter;

/**
 * Binds one menu group row: an image chosen by the group type and a title from its name; bit 0x1
 * is the group type and 0x2 a full rebind.
 */
public class OrderMenuHeaderBindingImpl extends OrderMenuHeaderBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private long dirtyFlags;
    private final ConstraintLayout rootLayout;

    public OrderMenuHeaderBindingImpl(DataBindingComponent component, View root) {
        // Three slots are mapped: the root at 0, the image at 1 and the title at 2, matching the
        // casts below.
        this(component, root, ViewDataBinding.mapBindings(component, root, 3, sIncludes, sViewsWithIds));
    }

    private OrderMenuHeaderBindingImpl(DataBindingComponent component, View root, Object[] objects) {
        super(component, root, 0
                , (ImageView) objects[1]
                , (TextView) objects[2]
        );

        // Starts with every bit set, and is then replaced by 0x2 in invalidateAll at the end of
        // the constructor.
        this.dirtyFlags = -1L;

        // The tags were needed only by mapBindings to find the views, so they are cleared once the
        // lookup is done.
        this.imageView.setTag(null);

        this.rootLayout = (ConstraintLayout) objects[0];
        this.rootLayout.setTag(null);
        this.titleView.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is covered by the 3L masks below, so a full invalidate rebinds both views even
            // with no group type set.
            this.dirtyFlags = 0x2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered here, so field changes never mark this binding
        // dirty.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 10 is recognized; any other id returns false and changes nothing.
        if (10 == variableId) {
            setMenuGroupType((MenuGroupType) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setMenuGroupType(MenuGroupType MenuGroupType) {
        this.menuGroupType = MenuGroupType;
        synchronized (this) {
            this.dirtyFlags |= 0x1;
        }
        // Setting 0x1 and requesting a rebind defers the work; the views change only in the next
        // executeBindings.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing the flags under the lock means a setter called during the pass
            // sets bits for a later pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        MenuGroupType MenuGroupType = this.menuGroupType;
        String nameMenuGroupType = null;
        int typeMenuGroupType = 0;

        // Example: after setMenuGroupType the flags are 0x1, so 3L & 0x1 is nonzero and both the
        // read and the bind run; after invalidateAll the flags are 0x2, with the same result.
        long typeFlags = 3L & dirtyFlags;

        // A null group type leaves the name null and the type 0, which still reach the adapters
        // and clear the row.
        if (typeFlags != 0 && MenuGroupType != null) {
            nameMenuGroupType = MenuGroupType.getName();
            typeMenuGroupType = MenuGroupType.getType();
        }

        long bindFlags = 3L & dirtyFlags;
        if (bindFlags != 0) {
            MenuGroupBindingAdapter.bindGroupType(this.imageView, typeMenuGroupType);
            TextViewBindingAdapter.setText(this.titleView, nameMenuGroupType);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true from a setter or invalidateAll until the next pass clears the flags.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
