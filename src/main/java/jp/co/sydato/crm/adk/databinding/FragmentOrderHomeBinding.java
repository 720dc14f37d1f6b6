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

    public final LayoutOrderTypeSelectableBinding quantityStepper;
    public final Button addButton;
    public final Button removeButton;
    public final MaterialCardView card;
    public final LayoutOrderTypeSelectableBinding optionStepper;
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
        , LayoutOrderTypeSelectableBinding quantityStepper, Button addButton, Button removeButton
        , MaterialCardView card, LayoutOrderTypeSelectableBinding optionStepper, View divider, ImageView image
        , View separator, TextView name, TextView price, TextView quantity, TextView total
        , TextView subtitle, TextView detail, TextView note, TextView label, TextView status) {
        super(_bindingComponent, _root, _localFieldCount);
        this.quantityStepper = quantityStepper;
        this.addButton = addButton;
        this.removeButton = removeButton;
        this.card = card;
        this.optionStepper = optionStepper;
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

    protected CartViewModel cart;

    public abstract void setCart(CartViewModel cart);

}
