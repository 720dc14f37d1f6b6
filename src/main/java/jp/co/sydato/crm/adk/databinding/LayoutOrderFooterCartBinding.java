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

  public final Button cartButton;

  public final ConstraintLayout cartLayout;

  public final MaterialCardView storeCard;

  public final ImageView arrowImage;

  public final TextView storeNameText;

  public final TextView orderTypeText;

  /**
   * Boxed so an unset value can be null; subclasses unbox it, with null treated as false in the
   * shown subclass.
   */
  protected Boolean enabled;

  protected CartViewModel cartItem;

  protected LayoutOrderFooterCartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView storeImage, Button cartButton, ConstraintLayout cartLayout,
      MaterialCardView storeCard, ImageView arrowImage, TextView storeNameText,
      TextView orderTypeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.storeImage = storeImage;
    this.cartButton = cartButton;
    this.cartLayout = cartLayout;
    this.storeCard = storeCard;
    this.arrowImage = arrowImage;
    this.storeNameText = storeNameText;
    this.orderTypeText = orderTypeText;
  }

  public abstract void setEnabled(Boolean enabled);

  public abstract void setCartItem(CartViewModel cartItem);
}
