/*
 * Shows an option menu's name in a single text view that is also the layout's root. setMenu stores
 * the menu, sets bit 0x1 and requests a rebind, and invalidateAll sets bit 0x2. executeBindings
 * takes and clears the bits and, when either is set, writes the menu's name, or null, to the
 * title. No observables are registered, so only these two calls start a new pass.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binds the name of an option menu to a single text view.
 */
public class LayoutOrderOptionPopupItemBindingImpl extends LayoutOrderOptionPopupItemBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        // A null map means only tagged views are collected. A size of 1 means the root itself is
        // slot 0.
        viewsWithIds = null;
    }

    public LayoutOrderOptionPopupItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a one-element array from the root view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includes, viewsWithIds));
    }
    private LayoutOrderOptionPopupItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root view is the title TextView, so bindings[0] is both the root and titleText.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[0]
            );
        // Clears the tag that mapBindings used to find the view.
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 & 0x3 is nonzero, so the first pass sets the title even before a menu is
                // given.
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
        // 10 is the generated id for "menu". Any other id returns false so the caller can try
        // another binding.
        if (10 == variableId) {
            // The cast is unchecked, so a value of another type throws ClassCastException.
            setMenu((jp.co.sydato.crm.adk.data.service.OrderMenuOptionMenu) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * This marks bit 0x1 and schedules a rebind. The text updates on the next frame, not
     * immediately.
     */
    public void setMenu(jp.co.sydato.crm.adk.data.service.OrderMenuOptionMenu Menu) {
        this.optionMenu = Menu;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields nothing is observed, so no field change applies.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock means a setMenu call during the pass sets bit 0x1 again for
            // the next one.
            mDirtyFlags = 0;
        }
        // The menu is read once into a local, so the pass uses one value throughout.
        jp.co.sydato.crm.adk.data.service.OrderMenuOptionMenu menu = this.optionMenu;
        java.lang.String menuName = null;

        // A null menu leaves menuName null, which clears the title text instead of keeping the
        // previous value.
        if ((dirtyFlags & 0x3L) != 0) {

                if (menu != null) {
                    // read optionMenu.name
                    menuName = menu.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, menuName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
