/*
 * Declares the input TextView and the activity and option fields for an order option row, leaving
 * to the subclass the setters that fill them and the binding logic.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.OrderMenuOption;
import jp.co.sydato.crm.adk.ui.ordermenu.OrderMenuOptionActivity;

/**
 * Base binding for one order menu option row; the subclass computes input from the activity
 * and the option.
 */
public abstract class LayoutOrderOptionItemBinding extends ViewDataBinding {
    public final TextView input;
    protected OrderMenuOptionActivity activity;
    protected OrderMenuOption option;
    /**
     * The input view comes from the subclass's bindings array and stays fixed for the binding's
     * life.
     */
    protected LayoutOrderOptionItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView input) {
        super(_bindingComponent, _root, _localFieldCount);
        this.input = input;
    }
    /**
     * The option is set through the subclass setter, which is not declared here.
     */
    public abstract void setActivity(OrderMenuOptionActivity activity);

    public OrderMenuOptionActivity getActivity() {
        return activity;
    }

    public OrderMenuOption getOption() {
        return option;
    }
}
