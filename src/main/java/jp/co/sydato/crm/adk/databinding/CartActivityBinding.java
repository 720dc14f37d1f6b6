/*
 * Declares the abstract cart screen binding. Six views are fixed in the constructor as public
 * final fields, and the view model and activity are kept in protected fields that only a
 * subclass's setters assign. The getters return those fields as they stand, null until set.
 * Nothing here observes data or schedules a rebind.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.cart.CartActivity;
import jp.co.sydato.crm.adk.ui.cart.CartViewModel;

/**
 * Base binding for the cart screen: exposes the views and holds the view model and activity
 * variables.
 */
public abstract class CartActivityBinding extends ViewDataBinding {
    public final ImageView backImage;
    public final ImageView expandImage;
    public final ConstraintLayout footerLayout;
    public final TextView cartCountText;
    public final ConstraintLayout toolbarLayout;
    public final TextView titleText;

    /**
     * Read by the subclass on each bind to fetch the cart result.
     */
    protected CartViewModel mViewModel;
    /**
     * Read by the subclass at click time and when building the item binder.
     */
    protected CartActivity mActivity;

    /**
     * Subclasses pass views in this fixed order; the local field count is the number of
     * observables the subclass watches.
     */
    protected CartActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView backImage, ImageView expandImage, ConstraintLayout footerLayout
        , TextView cartCountText, ConstraintLayout toolbarLayout, TextView titleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImage = backImage;
        this.expandImage = expandImage;
        this.footerLayout = footerLayout;
        this.cartCountText = cartCountText;
        this.toolbarLayout = toolbarLayout;
        this.titleText = titleText;
    }

    /**
     * Implementations store the value and request a rebind.
     */
    public abstract void setViewModel(CartViewModel ViewModel);
    public abstract void setActivity(CartActivity Activity);

    @androidx.annotation.Nullable
    public CartActivity getActivity() {
        return mActivity;
    }

    @androidx.annotation.Nullable
    public CartViewModel getViewModel() {
        return mViewModel;
    }
}
