/*
 * Declares the ten views of a menu detail page and the menu and filter variables for a concrete
 * binding to bind. The constructor stores the views in the order it receives them and passes the
 * field count to ViewDataBinding. The setters are left to the subclass.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.Menu;
import kotlin.jvm.functions.Function1;

/**
 * Abstract base for a menu row; a subclass implements the setters and binds the menu and the
 * filter into these views.
 */
public abstract class MenuDetailPagerBinding extends ViewDataBinding {
  
  public final LinearLayout container;
  
  public final ImageView iconView;
  
  public final TextView labelText;
  
  public final TextView dateText;
  
  public final TextView valueText;
  
  public final TextView priceText;
  
  public final TextView subtitleText;
  
  public final TextView titleText;
  
  public final TextView countText;
  
  public final TextView noteText;
  
  /**
   * Marked Bindable so its setter can notify a property id; the implementation reads it on each
   * rebind for the texts, the options and the remarks.
   */
  @Bindable
  protected Menu menu;
  
  /**
   * The filter is a function from String to Boolean that a subclass can apply when binding; null
   * is allowed by the setter.
   */
  @Bindable
  protected Function1<String, Boolean> filter;
  
  /**
   * The constructor order (title, subtitle, icon, container, ...) differs from the field order;
   * subclasses must pass views in this sequence.
   */
  protected MenuDetailPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, TextView subtitleText, ImageView iconView, LinearLayout container,
      TextView labelText, TextView valueText, TextView priceText, TextView countText,
      TextView dateText, TextView noteText) {
    // The views are assigned exactly as received; nothing checks them for null.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.iconView = iconView;
    this.container = container;
    this.labelText = labelText;
    this.valueText = valueText;
    this.priceText = priceText;
    this.countText = countText;
    this.dateText = dateText;
    this.noteText = noteText;
  }
  
  /**
   * Implementations are expected to mark the menu dirty and request a rebind, as the concrete
   * bindings here do for their variables.
   */
  public abstract void setMenu(@Nullable Menu menu);
  
  /**
   * Null is accepted; the implementation below unboxes a missing result to false, so a null filter
   * never hides the remarks.
   */
  public abstract void setFilter(@Nullable Function1<String, Boolean> filter);
}
