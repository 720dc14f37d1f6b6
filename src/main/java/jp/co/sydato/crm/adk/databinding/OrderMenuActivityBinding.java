/*
 * Binds an order menu screen: a ViewPager, a ScrollCenterRecyclerView menu, a title and a footer
 * cart that is included as its own nested binding. Three variables are held: the
 * OrderMenuActivity, the OrderMenuViewModel and a CartViewModel. Each is written through an
 * abstract setter and read back by a plain getter.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import jp.co.sydato.crm.adk.ui.cart.CartViewModel;
import jp.co.sydato.crm.adk.ui.ordermenu.OrderMenuActivity;
import jp.co.sydato.crm.adk.ui.ordermenu.OrderMenuViewModel;
import jp.co.sydato.crm.adk.widget.ScrollCenterRecyclerView;

public abstract class OrderMenuActivityBinding extends ViewDataBinding {

    public final ImageView imageView;
    public final View separatorView;
    /**
     * tabs is a child binding object rather than a View, and the footer's own views are reached
     * through it.
     */
    public final LayoutOrderFooterCartBinding tabs;
    public final ScrollCenterRecyclerView menuRecyclerView;
    public final ConstraintLayout rootLayout;
    public final TextView titleText;
    public final ViewPager viewPager;
    protected OrderMenuActivity activity;
    protected OrderMenuViewModel viewModel;
    protected CartViewModel cartViewModel;

    /**
     * localFieldCount goes to ViewDataBinding, which uses it to size its table of observed fields.
     * The views follow in this exact order.
     */
    protected OrderMenuActivityBinding(Object bindingComponent, View root, int localFieldCount, ImageView imageView,
        View separatorView, LayoutOrderFooterCartBinding tabs, ScrollCenterRecyclerView menuRecyclerView,
        ConstraintLayout rootLayout, TextView titleText, ViewPager viewPager) {
        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
        this.separatorView = separatorView;
        this.tabs = tabs;
        this.menuRecyclerView = menuRecyclerView;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.viewPager = viewPager;
    }

    public abstract void setActivity(OrderMenuActivity activity);

    public abstract void setCartViewModel(CartViewModel cartViewModel);

    public abstract void setViewModel(OrderMenuViewModel viewModel);

    /**
     * These getters return null until the matching field is assigned, since the fields start unset
     * in this class.
     */
    public OrderMenuActivity getActivity() {
        return activity;
    }

    public OrderMenuViewModel getViewModel() {
        return viewModel;
    }

    public CartViewModel getCartViewModel() {
        return cartViewModel;
    }
}
