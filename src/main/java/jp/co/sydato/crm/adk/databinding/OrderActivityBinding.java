/*
 * Holds the views of an order screen layout plus an activity and a cart view model as binding
 * variables. The views include an image, a quantity spinner, an order button, subtotal, tax and
 * total texts, and note, time and store texts. As an abstract data binding base, its constructor
 * keeps each view from the inflated layout in a final field. A subclass implements setActivity and
 * setCart, and the getters return the protected fields those setters are meant to fill.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.cart.CartViewModel;
import jp.co.sydato.crm.adk.ui.order.OrderActivity;

public abstract class OrderActivityBinding extends ViewDataBinding {

    @NonNull
    public final ImageView orderImage;
    @NonNull
    public final View divider1;
    @NonNull
    public final View divider2;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final TextView valueText;
    @NonNull
    public final Button orderBtn;
    @NonNull
    public final TextView subtotalText;
    @NonNull
    public final TextView taxText;
    @NonNull
    public final TextView totalText;
    @NonNull
    public final Spinner quantitySpinner;
    @NonNull
    public final ConstraintLayout orderContainer;
    @NonNull
    public final TextView noteText;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView storeText;
        /**
         * Binding variable for the order screen's activity; it starts as null and is read back
         * through getActivity.
         */
        protected OrderActivity mActivity;

        /**
         * Binding variable for the cart view model; it is null until set and is read back through
         * getCart.
         */
        protected CartViewModel mCart;

    /**
     * The first three arguments go unchanged to ViewDataBinding, and the fourteen views that
     * follow are stored in their matching final fields.
     */
    protected OrderActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView orderImage
        , View divider1
        , View divider2
        , TextView labelText
        , TextView valueText
        , Button orderBtn
        , TextView subtotalText
        , TextView taxText
        , TextView totalText
        , Spinner quantitySpinner
        , ConstraintLayout orderContainer
        , TextView noteText
        , TextView timeText
        , TextView storeText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.orderImage = orderImage;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.labelText = labelText;
        this.valueText = valueText;
        this.orderBtn = orderBtn;
        this.subtotalText = subtotalText;
        this.taxText = taxText;
        this.totalText = totalText;
        this.quantitySpinner = quantitySpinner;
        this.orderContainer = orderContainer;
        this.noteText = noteText;
        this.timeText = timeText;
        this.storeText = storeText;
    }
    public abstract void setActivity(@Nullable OrderActivity Activity);
    public abstract void setCart(@Nullable CartViewModel Cart);

    public OrderActivity getActivity() {
        return mActivity;
    }

    public CartViewModel getCart() {
        return mCart;
    }
}
