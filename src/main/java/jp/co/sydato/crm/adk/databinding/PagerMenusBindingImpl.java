/*
 * Fills the RecyclerView of one menu page. The list is the MenuViewModel's category map entry
 * keyed by this page's position, and the row handler comes from the MenuItemData wrapped in a
 * reused MenuItemBinder. Each setter and the map observer only set a dirty bit and request a
 * rebind; executeBindings then uses masks to pick which of the two outputs to recompute. The
 * category map is watched through local slot 0. Its registration is renewed on every map, position
 * or view model change, so when the view model returns a different map, the observer moves to that
 * map.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.sydato.crm.adk.data.service.Menu;
import jp.co.sydato.crm.adk.ui.databinding.DataBindingHandler;
import jp.co.sydato.crm.adk.ui.databinding.RecyclerBindingAdapters;
import jp.co.sydato.crm.adk.ui.menu.MenuItemData;
import jp.co.sydato.crm.adk.ui.menu.MenuViewModel;
import jp.co.tullys.app.R;

/**
 * Binding for one menu page: a RecyclerView fed from the category map entry at this page's
 * position.
 */
@SuppressWarnings("unchecked")
public class PagerMenusBindingImpl extends PagerMenusBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // No extra ids are mapped; the root and the list are tagged views at slots 0 and 1.
        sViewsWithIds = null;
    }

    // views
    private final LinearLayout mRoot;
    /**
     * Created on the first pass that has a model and kept for the life of the binding; each pass
     * updates the model it forwards to.
     */
    private MenuItemBinder mMenuItemBinder;

    /**
     * The bit meanings are listed in the flag mapping at the end of the class; every bit is set
     * until invalidateAll narrows the value to 0x10.
     */
    private long mDirtyFlags = -1L;

    public PagerMenusBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Two slots are mapped: the root layout at 0 and the RecyclerView at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private PagerMenusBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: slot 0 observes the view model's category map.
        super(bindingComponent, root, 1
                , (RecyclerView) bindings[1]);
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        // invalidate all to ensure the first update
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is the invalidate-all flag; it is included in both masks below, so every
            // section runs on the first pass.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Only local field 0 exists; changes from other ids are ignored.
                return onChangeCategoryMap((androidx.databinding.ObservableArrayMap<Integer, List<Menu>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCategoryMap(androidx.databinding.ObservableArrayMap<Integer, List<Menu>> CategoryMap, int fieldId) {
        // Field id 0 means the whole map changed; only then is the category map flag 0x1 set and a
        // rebind requested.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets the variable.
     *
     * @param variableId variable id
     * @param variable   variable value
     * @return {@code true} if the variable is set, {@code false} otherwise.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 2, 8 and 37 are the layout variables; unknown ids report false.
        if (2 == variableId) {
            setMenuItemModel((MenuItemData) variable);
        } else if (8 == variableId) {
            setPosition((java.lang.Integer) variable);
        } else if (37 == variableId) {
            setMenuVm((MenuViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setMenuItemModel(MenuItemData MenuItemModel) {
        this.menuItemModel = MenuItemModel;
        synchronized (this) {
            // Bit 0x2 reaches only the 0x12 section, so a new model rebuilds the item layout
            // handler but does not look up the list again.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setPosition(java.lang.Integer Position) {
        this.position = Position;
        synchronized (this) {
            // Bit 0x4 falls only in 0x1d, so a new position repeats the map lookup and resets the
            // items but leaves the item layout alone.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setMenuVm(MenuViewModel MenuVm) {
        this.menuVm = MenuVm;
        synchronized (this) {
            // Bit 0x8 also falls in 0x1d, so the new view model's map is read again and the
            // observer registration moves to that map.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Read and cleared together under the lock, so bits set during the pass drive a later
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MenuItemData menuItemModel = this.menuItemModel;
        java.lang.Integer position = this.position;
        MenuItemBinder menuItemModelPresenter = null;
        List<Menu> menuVmCategoryMapPositionGet = null;
        MenuViewModel menuVm = this.menuVm;
        androidx.databinding.ObservableArrayMap<Integer, List<Menu>> menuVmCategoryMap = null;

        // 0x1d covers the category map, position, view model and invalidate-all (0x1 + 0x4 + 0x8 +
        // 0x10); anything that changes the looked-up list.
        if ((dirtyFlags & 0x1dL) != 0) {

                // Example: a map change leaves flags 0x1. Then 0x1 & 0x1d is 0x1, so the map is
                // read again and the list replaced, while 0x1 & 0x12 is 0, so the handler is left
                // alone.
                if (menuVm != null) {
                    // read menuVm.getCategoryMap()
                    menuVmCategoryMap = menuVm.getCategoryMap();
                }
                // Registers the map in observable slot 0 so its changes call onFieldChange; a null
                // map stops observing.
                updateRegistration(0, menuVmCategoryMap);


                // A null map leaves the list null; a null position is passed straight to get() as
                // the key.
                if (menuVmCategoryMap != null) {
                    // read menuVm.getCategoryMap()[position]
                    menuVmCategoryMapPositionGet = menuVmCategoryMap.get(position);
                }
        }
        // 0x12 is the item model or invalidate-all; the presenter depends on nothing else.
        if ((dirtyFlags & 0x12L) != 0) {
            {
                // With no model the presenter stays null, and setItemLayout still receives the
                // layout, but with a null handler.
                if (menuItemModel != null) {
                    // The binder is created once and reused, so the adapter keeps receiving the
                    // same handler instance.
                    if (mMenuItemBinder == null) {
                        mMenuItemBinder = new MenuItemBinder();
                    }
                    // withMenu points the shared binder at the current model and returns that same
                    // binder as the presenter.
                    menuItemModelPresenter = mMenuItemBinder.withMenu(menuItemModel);
                }
            }
        }
        // Each adapter call runs only when its own inputs changed, using the same masks as the
        // reads above.
        if ((dirtyFlags & 0x1dL) != 0) {
            // Items are pushed before the item layout; both calls run on the first pass.
            RecyclerBindingAdapters.setItems(this.recyclerView, menuVmCategoryMapPositionGet);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            RecyclerBindingAdapters.setItemLayout(this.recyclerView, R.layout.menu_item, menuItemModelPresenter);
        }
    }
    // Listener Stub Implementations
    public static class MenuItemBinder implements DataBindingHandler {
        private MenuItemData mMenu;

        /**
         * Returns null for a null model so the adapter gets no handler rather than one with
         * nothing to forward to.
         */
        public MenuItemBinder withMenu(MenuItemData menu) {
            this.mMenu = menu;
            if (menu == null) {
                return null;
            }
            // Returning this lets the same instance reach the adapter on every pass, with its
            // model swapped in place.
            return this;
        }
        @Override
        public void bind(ViewDataBinding binding, Object item, int position) {
            // Forwards each row bind to the model last given to withMenu, passing the row's
            // binding, item and position unchanged.
            mMenu.onBindMenuItem(binding, item, position);
        }

    }
    /* flag mapping
        flag 0 (0x1L): menuVm.getCategoryMap()
        flag 1 (0x2L): menuItemModel
        flag 2 (0x4L): position
        flag 3 (0x8L): menuVm
        flag 4 (0x10L): invalidate all
    flag mapping end*/
}
