/*
 * Declares the isHistory and orderType variables for an order type card. The setters are abstract,
 * so the subclass can mark each change and rebind, and the getters return the stored values.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.OrderType;

/**
 * Base binding for the order type view. It has no views of its own, only the two variables below.
 */
public abstract class LayoutOrderTypeSelectableBinding extends ViewDataBinding
{
    /**
     * A Boolean, so null is possible. How null is treated is left to the subclass.
     */
    protected Boolean isHistory;
    protected OrderType orderType;

    protected LayoutOrderTypeSelectableBinding(final  Object bindingComponent, final  View root, final int localFieldCount) {
        // No views are passed up; the subclass looks up the card, icon and label itself.
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setIsHistory(@Nullable Boolean isHistory);
    public abstract void setOrderType(@Nullable OrderType orderType);

    public Boolean getIsHistory() {
        return isHistory;
    }

    public OrderType getOrderType() {
        return orderType;
    }
}
