/*
 * Holds typed references to the menu screen's views and declares the two variables its layout
 * binds to: the activity and its view model. The constructor stores each view it is given in a
 * public final field, so callers read views directly. Concrete subclasses supply the setters.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import jp.co.sydato.crm.adk.ui.menu.MenuActivity;
import jp.co.sydato.crm.adk.ui.menu.MenuViewModel;
import jp.co.sydato.crm.adk.widget.ScrollCenterRecyclerView;

public abstract class MenuActivityBinding extends ViewDataBinding {
    protected MenuActivity activity;
    protected MenuViewModel menuVm;

    protected MenuActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView logoImage
        , ScrollCenterRecyclerView menuList
        , ConstraintLayout menuLayout
        , TextView titleText
        , ViewPager pager
        ) {
        // The base class is initialized first with the binding component, root view and local
        // field count, before any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.logoImage = logoImage;
        this.menuList = menuList;
        this.menuLayout = menuLayout;
        this.titleText = titleText;
        this.pager = pager;
    }
    /**
     * Each setter is left to a subclass; the protected activity and menuVm fields are available to
     * hold the assigned values.
     */
    public abstract void setActivity(MenuActivity activity);
    public abstract void setMenuVm(MenuViewModel menuVm);
    // views
    public final ImageView logoImage;
    public final ScrollCenterRecyclerView menuList;
    public final ConstraintLayout menuLayout;
    public final TextView titleText;
    public final ViewPager pager;
}
