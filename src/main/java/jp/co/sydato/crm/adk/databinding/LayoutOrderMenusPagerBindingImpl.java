/*
 * Fills one page's RecyclerView with the menus for that page and wires each row to the pager
 * adapter. Each setter stores its value, sets its own dirty bit and requests a rebind.
 * executeBindings then takes and clears the bits, reads the item's menusByCategory map, looks up
 * the list stored under the page position and passes it to RecyclerBindingAdapters.setItems. The
 * adapter is wrapped in one reused ViewModelCallback, which serves as the row handler for the
 * fixed item layout. The map is registered as observable slot 0, so edits to its entries come back
 * through onFieldChange as bit 0x1 and refresh the list.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableMap;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.sydato.crm.adk.data.service.MobileOrderMenu;
import jp.co.sydato.crm.adk.ui.databinding.DataBindingHandler;
import jp.co.sydato.crm.adk.ui.databinding.RecyclerBindingAdapters;
import jp.co.sydato.crm.adk.ui.ordermenu.OrderMenuViewModel;
import jp.co.sydato.crm.adk.ui.ordermenu.OrderMenusPagerAdapter;
import jp.co.tullys.app.R;

public class LayoutOrderMenusPagerBindingImpl extends LayoutOrderMenusPagerBinding  {

    /**
     * Both tables are null, so mapBindings finds the two views only through their layout tags.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout rootLayout;
    // runtime
    private ViewModelCallback listener;
    // dirty flag
    private  long dirtyFlags = -1L;

    public LayoutOrderMenusPagerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // There are two slots: the root LinearLayout lands in bindings[0] and the RecyclerView in
        // bindings[1].
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private LayoutOrderMenusPagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is reserved, and executeBindings registers the menu map in it with id 0.
        super(bindingComponent, root, 1
                ,(RecyclerView) bindings[1]
                );
        this.rootLayout = (LinearLayout) bindings[0];
        // Removes the tags that mapBindings used to find these views.
        this.rootLayout.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the bit tested by every mask in executeBindings, so after this every
                // block reruns on the next pass.
                dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // Local field 0 is the menusByCategory map registered in executeBindings; other slots are
        // ignored.
        switch (localFieldId) {
            case 0 :
                return onMenuListChanged((ObservableMap<Integer, List<MobileOrderMenu>>) observable, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0, a change to the map's entries, marks the list dirty; other ids are reported
     * as unhandled.
     */
    private boolean onMenuListChanged(ObservableMap<Integer, List<MobileOrderMenu>> MenuList, int fieldId) {
        switch (fieldId) {
            case 0 : {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // The numeric ids must match the ids passed to notifyPropertyChanged in the setters below;
        // any other id returns false.
        if (2 == variableId) {
            // Example: setVariable(8, 3) calls setPosition(3) and returns true, while an unknown
            // id such as 99 changes nothing.
            setMenu((OrderMenusPagerAdapter) variable);
        }
        else if (8 == variableId) {
            setPosition((Integer) variable);
        }
        else if (37 == variableId) {
            setItem((OrderMenuViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMenu(OrderMenusPagerAdapter Menu) {
        this.mMenu = Menu;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setPosition(Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            // Example: 0x4 & 0x1d is 0x4, so the list is reloaded for the new page, while 0x4 &
            // 0x12 is 0 and the row handler stays as it is.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setItem(OrderMenuViewModel Item) {
        this.mItem = Item;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so setter calls made during binding set
        // fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The fields are read once into locals, so a whole pass uses one consistent set of values
        // even if a setter runs meanwhile.
        OrderMenusPagerAdapter menu = this.mMenu;
        java.lang.Integer position = this.mPosition;
        OrderMenuViewModel item = this.mItem;
        // These stay null when their block is skipped; each one is used only under the same mask
        // that assigns it.
        java.util.List<jp.co.sydato.crm.adk.data.service.MobileOrderMenu> menuListMenu = null;
        ViewModelCallback menuItemHandler = null;
        ObservableMap<Integer, List<MobileOrderMenu>> menuList = null;

        // Adapter work runs only when bit 0x2 (menu) or 0x10 (full invalidate) is set; a null menu
        // leaves the handler null.
        if (((dirtyFlags & 0x12L) != 0) && (menu != null)) {


            // The callback is created once and reused, so later menu changes only swap the adapter
            // it forwards to.
            ViewModelCallback viewModelCallback = this.listener;
            if (viewModelCallback == null) {
                viewModelCallback = new ViewModelCallback();
                this.listener = viewModelCallback;
            }
            // withViewModel stores the non-null adapter and returns the callback itself here.
            menuItemHandler = viewModelCallback.withViewModel(menu);
        }
        // Mask 0x1d covers menuList content (0x1), position (0x4), item (0x8) and full invalidate
        // (0x10); a menu change alone (0x2) skips this block.
        if ((dirtyFlags & 0x1dL) != 0) {


            if (item != null) {
                // read item.menusByCategory
                menuList = item.getMenusByCategory();
            }
            // Runs even when item is null, so an observer left on a previous item's map is
            // replaced or cleared and its changes stop marking this binding dirty.
            updateRegistration(0, menuList);


            if (menuList != null) {
                // read item.menusByCategory.get(position)
                menuListMenu = menuList.get(position);
            }
        }
        if ((dirtyFlags & 0x1dL) != 0) {

            // Receives null when the item, its map or the page entry is missing.
            RecyclerBindingAdapters.setItems(this.recyclerView, menuListMenu);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            // Every row uses layout_order_menu_item; a null handler is passed when menu is null.
            RecyclerBindingAdapters.setItemLayout(this.recyclerView, R.layout.layout_order_menu_item, menuItemHandler);
        }
    }

    /**
     * There is one instance per binding, held in listener; bind forwards the row's view, data and
     * position unchanged to the current adapter's bindItem.
     */
    public static class ViewModelCallback implements DataBindingHandler {
        private OrderMenusPagerAdapter viewModel;
        @Override
        public void bind(androidx.databinding.ViewDataBinding view, java.lang.Object data, int position) {
            // Needs withViewModel to have been called with a non-null adapter first, or this call
            // throws.
            viewModel.bindItem(view, data, position);
        }

        public ViewModelCallback withViewModel(OrderMenusPagerAdapter viewModel) {
            this.viewModel = viewModel;
            // Returning null for a null adapter lets the caller pass no handler instead of one
            // that would fail in bind.
            return (viewModel == null) ? null : this;
        }
    }
}
