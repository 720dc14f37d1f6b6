/*
 * Declares the menu detail layout's four views and its activity variable for a concrete binding to
 * fill. The constructor only stores the views it receives and passes the field count on to
 * ViewDataBinding.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import jp.co.sydato.crm.adk.ui.menu.MenuDetailActivity;

/**
 * Base for the menu detail layout with one activity variable. Subclasses bind the banner, name and
 * pager.
 */
public abstract class MenuDetailActivityBinding extends ViewDataBinding {

    // views
    @NonNull
    public final ImageView imageBanner;
    @NonNull
    public final ConstraintLayout layoutRoot;
    @NonNull
    public final TextView textMenuName;
    @NonNull
    public final ViewPager pagerMenu;
    // variables
    protected MenuDetailActivity mActivity;

    /**
     * The field count passed up must match the observables the subclass registers.
     */
    protected MenuDetailActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imageBanner
        , ConstraintLayout layoutRoot
        , TextView textMenuName
        , ViewPager pagerMenu
    ) {
        // The views are assigned exactly as received; nothing here checks them against their
        // non-null annotations.
        super(_bindingComponent, _root, _localFieldCount);
        this.imageBanner = imageBanner;
        this.layoutRoot = layoutRoot;
        this.textMenuName = textMenuName;
        this.pagerMenu = pagerMenu;
    }

    /**
     * The implementation below stores the value in mActivity and requests a rebind; its click
     * handler reads the field when the click happens.
     */
    public abstract void setActivity(@Nullable MenuDetailActivity Activity);

}
