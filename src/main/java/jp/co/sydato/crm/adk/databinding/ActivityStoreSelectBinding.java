/*
 * Declares the view fields and the variables of the store selection screen binding. The views are
 * fixed once by the constructor in parameter order. The activity, selected and cart variables are
 * stored by a subclass's setters and read back when it binds.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import jp.co.sydato.crm.adk.ui.cart.CartViewModel;
import jp.co.sydato.crm.adk.ui.order.StoreSelectActivity;

/**
 * A holder for the store selection screen's views and its activity, selected flag and cart
 * variables.
 */
public abstract class ActivityStoreSelectBinding extends ViewDataBinding {

    public final ImageView iconView;
    public final MaterialCardView cardView;
    public final Button btnConfirm;
    public final FloatingActionButton btnLocation;
    public final RecyclerView recyclerView;
    /**
     * The subclass fills this from the view with id toolbar.
     */
    public final ConstraintLayout rootLayout;
    public final TextView titleView;
    /**
     * The subclass fills this from the view with id tvTitle.
     */
    public final TextView subtitleView;

    protected ActivityStoreSelectBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView iconView, MaterialCardView cardView, Button btnConfirm
        , FloatingActionButton btnLocation, RecyclerView recyclerView, ConstraintLayout rootLayout
        , TextView titleView, TextView subtitleView) {
        // The subclass passes 2 here, one for each observable it listens to.
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.cardView = cardView;
        this.btnConfirm = btnConfirm;
        this.btnLocation = btnLocation;
        this.recyclerView = recyclerView;
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    /**
     * Protected and without a getter, so only a subclass reads it.
     */
    protected StoreSelectActivity activity;
    /**
     * This is a Boolean, not a boolean, so it can be null until it is set.
     */
    protected Boolean selected;
    protected CartViewModel cart;

    public abstract void setActivity(StoreSelectActivity activity);

    public abstract void setSelected(Boolean selected);

    public abstract void setCart(CartViewModel cart);

}
