/*
 * Holds seventeen view references from an order home layout, plus a CartViewModel slot. Two of the
 * references are nested LayoutOrderTypeSelectableBinding instances for included layouts. A
 * subclass finds the views, passes them through the constructor, and implements setCart to store
 * the cart that getCart returns. Until setCart runs, getCart returns null.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

import jp.co.sydato.crm.adk.ui.cart.CartViewModel;

/**
 * A holder for the cart summary views, including two included stepper layouts bound to a cart view
 * model.
 */
public abstract class FragmentOrderHomeBinding extends ViewDataBinding {

    /**
     * Included layouts are exposed as their own bindings, so their inner views are reached through
     * btnEatIn and btnTakeOut rather than as fields here.
     */
    public final LayoutOrderTypeSelectableBinding btnEatIn;
    public final Button btnHistory;
    public final Button btnMenu;
    public final MaterialCardView btnStore;
    public final LayoutOrderTypeSelectableBinding btnTakeOut;
    public final View divider;
    public final ImageView image;
    public final View separator;
    public final TextView name;
    public final TextView price;
    public final TextView quantity;
    public final TextView total;
    public final TextView subtitle;
    public final TextView detail;
    public final TextView note;
    public final TextView label;
    public final TextView status;

    /**
     * Arguments are assigned positionally, so swapping two of the same type compiles but binds the
     * wrong view.
     */
    protected FragmentOrderHomeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LayoutOrderTypeSelectableBinding btnEatIn, Button btnHistory, Button btnMenu
        , MaterialCardView btnStore, LayoutOrderTypeSelectableBinding btnTakeOut, View divider, ImageView image
        , View separator, TextView name, TextView price, TextView quantity, TextView total
        , TextView subtitle, TextView detail, TextView note, TextView label, TextView status) {
        // The fields are final, so this constructor is the only place they are set; a null
        // argument stays null for the binding's lifetime.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnEatIn = btnEatIn;
        this.btnHistory = btnHistory;
        this.btnMenu = btnMenu;
        this.btnStore = btnStore;
        this.btnTakeOut = btnTakeOut;
        this.divider = divider;
        this.image = image;
        this.separator = separator;
        this.name = name;
        this.price = price;
        this.quantity = quantity;
        this.total = total;
        this.subtitle = subtitle;
        this.detail = detail;
        this.note = note;
        this.label = label;
        this.status = status;
    }

    /**
     * Protected so the subclass's setCart can write it; this class only reads it in getCart.
     */
    protected CartViewModel cart;

    public abstract void setCart(CartViewModel cart);

    public CartViewModel getCart() {
        return cart;
    }
}
