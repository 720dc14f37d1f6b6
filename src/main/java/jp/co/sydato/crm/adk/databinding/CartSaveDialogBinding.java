/*
 * Declares the abstract binding that holds a nullable CartSaveDialog for a layout's click
 * handlers. The concrete binding implements setCartItem, and getCartItem returns the last value
 * set, or null before any set.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.cart.CartSaveDialog;

/**
 * Base binding for a cart item layout. Subclasses keep mCartItem, which click callbacks read when
 * a click happens.
 */
public abstract class CartSaveDialogBinding extends ViewDataBinding {
    // variables
    @Nullable
    protected CartSaveDialog mCartItem;

    protected CartSaveDialogBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);

    }

    public abstract void setCartItem(@Nullable CartSaveDialog cartItem);


    @androidx.annotation.Nullable
    public CartSaveDialog getCartItem() {
        return mCartItem;
    }
}
