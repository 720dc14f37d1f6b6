/*
 * Abstract binding base for an order row layout, holding an Order and the status TextView passed
 * in by the subclass constructor.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.Order;

public abstract class OrderItemBinding extends ViewDataBinding {

    protected Order order;
    public final TextView statusText;

    protected OrderItemBinding(final Object bindingComponent, final View view, final int localFieldCount, final TextView statusText) {
        super(bindingComponent, view, localFieldCount);
        // Assigned once as final, so callers can reach the status view straight from the binding.
        this.statusText = statusText;
    }
}
