/*
 * Abstract binding for the add-order layout that exposes the button and keeps a fragment
 * reference. The subclass's setHandler fills the field, and getHandler returns it, which is null
 * until it is set.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.order.OrdersFragment;

/**
 * Base binding for the add order button layout, holding the button and an OrdersFragment handler.
 */
public abstract class OrderAddBinding extends ViewDataBinding {
  public final Button addOrderBtn;

  protected OrdersFragment orderHandler;

  protected OrderAddBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button addOrderBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addOrderBtn = addOrderBtn;
  }

    public OrdersFragment getHandler() {
        return orderHandler;
    }
}
