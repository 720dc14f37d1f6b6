/*
 * Declares the shared binding base for the cart bottom sheet: its constructor stores fifteen view
 * references handed in by a subclass, and it keeps three view-model slots that the abstract
 * setters fill and the getters read back. A subclass maps its inflated bindings array into the
 * constructor arguments, then implements each setter to store the value, mark its own dirty bit
 * and request a rebind. The base itself does no binding work, and each getter returns null until
 * its setter has run.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.MySpinner;
import jp.co.sydato.crm.adk.ui.cart.CartBottomSheet;
import jp.co.sydato.crm.adk.ui.cart.CartViewModel;
import jp.co.sydato.crm.adk.ui.order.OrderViewModel;

/**
 * Base for cart and order layouts. It holds the view references and the three variables;
 * subclasses supply the dirty tracking and bindings.
 */
public abstract class CartBottomSheetBinding extends ViewDataBinding {

    // views
    @NonNull
    public final TextView textCount;
    @NonNull
    public final ConstraintLayout layoutMain;
    @NonNull
    public final TextView textName;
    @NonNull
    public final TextView textPrice;
    @NonNull
    public final TextView layoutShop;
    @NonNull
    public final TextView textDate;
    @NonNull
    public final TextView textStatus;
    @NonNull
    public final TextView textTotal;
    @NonNull
    public final TextView textSubtotal;
    @NonNull
    public final TextView textTax;
    /**
     * The only view typed as MySpinner; the subclass casts its bindings entry before calling this
     * constructor, so a layout with another view type there fails in that cast.
     */
    @NonNull
    public final MySpinner spinnerTime;
    @NonNull
    public final TextView textShopName;
    @NonNull
    public final TextView textNote;
    @NonNull
    public final TextView textAction;
    @NonNull
    public final TextView textHint;
    // variables
    protected CartBottomSheet mCartViewModel;
    /**
     * The naming is crossed: mCartViewModel holds a CartBottomSheet and mCartItemViewModel holds a
     * CartViewModel. Setters and onClick rely on exactly these types.
     */
    protected CartViewModel mCartItemViewModel;
    /**
     * Read by getOrderViewModel and, in the implementation, by executeBindings and onClick; both
     * read it afresh each time rather than caching it.
     */
    protected OrderViewModel mOrderViewModel;

    /**
     * Constructor arguments are in field order; subclasses pick the matching entries from their
     * bindings array, which need not be in that order.
     */
    protected CartBottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView textCount
        , ConstraintLayout layoutMain
        , TextView textName
        , TextView textPrice
        , TextView layoutShop
        , TextView textDate
        , TextView textStatus
        , TextView textTotal
        , TextView textSubtotal
        , TextView textTax
        , MySpinner spinnerTime
        , TextView textShopName
        , TextView textNote
        , TextView textAction
        , TextView textHint
    ) {
        // _localFieldCount must equal the number of observable slots the subclass registers.
        super(_bindingComponent, _root, _localFieldCount);
        // The arguments are stored as given with no null check, so the @NonNull contract on these
        // fields rests on the subclass passing real views.
        this.textCount = textCount;
        this.layoutMain = layoutMain;
        this.textName = textName;
        this.textPrice = textPrice;
        this.layoutShop = layoutShop;
        this.textDate = textDate;
        this.textStatus = textStatus;
        this.textTotal = textTotal;
        this.textSubtotal = textSubtotal;
        this.textTax = textTax;
        this.spinnerTime = spinnerTime;
        this.textShopName = textShopName;
        this.textNote = textNote;
        this.textAction = textAction;
        this.textHint = textHint;
    }

    /**
     * In the implementation each setter stores the value, ORs in one dirty bit and requests a
     * rebind; passing null clears the field, and executeBindings then falls back to null, 0 or
     * false for everything derived from it.
     */
    public abstract void setCartViewModel(@Nullable CartBottomSheet ViewModel);

    public abstract void setOrderViewModel(@Nullable OrderViewModel ViewModel);

    public abstract void setCartItemViewModel(@Nullable CartViewModel ViewModel);


    /**
     * Returns the raw field, so the value is whatever the last setter stored.
     */
    @androidx.annotation.Nullable
    public CartBottomSheet getCartViewModel() {
        return mCartViewModel;
    }

    @androidx.annotation.Nullable
    public CartViewModel getCartItemViewModel() {
        return mCartItemViewModel;
    }

    @androidx.annotation.Nullable
    public OrderViewModel getOrderViewModel() {
        return mOrderViewModel;
    }
}
