/*
 * Holds the views of a cart footer layout as public final fields, along with the two bound
 * variables enabled and cartViewModel. LayoutOrderFooterCartBindingImpl fills the fields and
 * reacts to the variables. The constructor passes the root and the local field count to
 * ViewDataBinding. The setters are abstract so the subclass can set its dirty bits and request a
 * rebind whenever a variable changes.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

import jp.co.sydato.crm.adk.ui.cart.CartViewModel;

/**
 * Base binding for a cart row; subclasses supply the views and react to the enabled flag and the
 * CartViewModel item.
 */
public abstract class LayoutOrderFooterCartBinding extends ViewDataBinding {
  public final ImageView storeImage;

  public final Button btnAddCart;

  public final ConstraintLayout btnCart;

  public final MaterialCardView cardStore;

  public final ImageView arrowImage;

  public final TextView storeNameText;

  public final TextView orderTypeText;

  /**
   * Boxed so an unset value can be null; subclasses unbox it, with null treated as false in the
   * shown subclass.
   */
  protected Boolean enabled;

  protected CartViewModel cartViewModel;

  /**
   * Each view argument goes into the field of the same name. LayoutOrderFooterCartBindingImpl
   * passes them from fixed binding slots, so reordering these parameters would still compile but
   * put the wrong view in each field.
   */
  protected LayoutOrderFooterCartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView storeImage, Button btnAddCart, ConstraintLayout btnCart,
      MaterialCardView cardStore, ImageView arrowImage, TextView storeNameText,
      TextView orderTypeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.storeImage = storeImage;
    this.btnAddCart = btnAddCart;
    this.btnCart = btnCart;
    this.cardStore = cardStore;
    this.arrowImage = arrowImage;
    this.storeNameText = storeNameText;
    this.orderTypeText = orderTypeText;
  }

  public abstract void setEnabled(Boolean enabled);

  public abstract void setCartViewModel(CartViewModel cartViewModel);

  /**
   * Returns the last value given to setEnabled, which may be null.
   */
  public Boolean getEnabled() {
    return enabled;
  }

  public CartViewModel getCartViewModel() {
    return cartViewModel;
  }
}
