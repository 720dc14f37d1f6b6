/*
 * Abstract binding for one menu page. It declares setters for the page's menu item model, position
 * and MenuViewModel, keeps their last values in protected fields, and exposes the nested
 * RecyclerView that a subclass fills from those values.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.sydato.crm.adk.ui.menu.MenuItemData;
import jp.co.sydato.crm.adk.ui.menu.MenuViewModel;

/**
 * Base for a menu list row. Position is a boxed Integer, so it can be null until it is set.
 */
public abstract class PagerMenusBinding extends ViewDataBinding {
    protected MenuItemData menuItemModel;
    protected Integer position;
    protected MenuViewModel menuVm;

    /**
     * Takes only the nested RecyclerView, whose field is public for callers.
     */
    protected PagerMenusBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView recyclerView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }
    public abstract void setMenuItemModel(MenuItemData menuItemModel);
    public abstract void setPosition(Integer position);
    public abstract void setMenuVm(MenuViewModel menuVm);
    // views
    public final RecyclerView recyclerView;
}
