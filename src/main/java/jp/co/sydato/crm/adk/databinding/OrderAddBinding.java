package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.order.OrderFragment;

/**
 * Base binding for the add order button layout, holding the button and an OrderFragment handler.
 */
public abstract class OrderAddBinding extends ViewDataBinding {
  public final Button addOrderButton;

  protected OrderFragment orderHandler;

  protected OrderAddBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button addOrderButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addOrderButton = addOrderButton;
  }
}
