/*
 * Holds the views of one cart item row and the Cart it shows, for Android data binding. A subclass
 * passes the row's layout, two icons and three text views to the constructor, which stores them in
 * final fields. Writing the Cart is left to the subclass's setCart, while getCart reads back
 * whatever the field holds.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.Cart;

public abstract class CartItemBinding extends ViewDataBinding {
  
  public final ImageView leftIcon;
  
  public final ConstraintLayout rootLayout;
  
  public final ImageView rightIcon;
  
  public final TextView countText;
  
  public final TextView titleText;
  
  public final TextView subtitleText;
  
  /**
   * Starts null by Java default, so getCart may return null.
   */
  @Bindable
  protected Cart cart;
  
  protected CartItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, ImageView leftIcon, ImageView rightIcon, TextView titleText,
      TextView subtitleText, TextView countText) {
    // The binding component, root view and local field count go to ViewDataBinding before the view
    // fields are set.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.countText = countText;
  }

    @androidx.annotation.Nullable
    public Cart getCart() {
        return cart;
    }

    /**
     * Accepts null.
     */
    public abstract void setCart(@androidx.annotation.Nullable Cart cart);
}
