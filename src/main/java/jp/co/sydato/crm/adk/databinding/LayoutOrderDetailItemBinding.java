/*
 * Declares the views of one order line (divider, name, option texts and unit price) and the menu
 * item the subclass reads to fill them. Only the subclass holds the quantity text and the root
 * container.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.OrderMenuItem;

/**
 * Base binding for a line in an order. Subclasses bind these views from orderMenuItem.
 */
public abstract class LayoutOrderDetailItemBinding extends ViewDataBinding {

    /**
     * Found by id rather than bound, so no pass writes to it.
     */
    public final View divider;

    public final TextView mainOptions;

    public final TextView name;

    public final TextView commonOptions;

    public final TextView menuItemUnitPrice;

    /**
     * May be null. The subclass then binds defaults: empty text and a quantity of 0.
     */
    protected OrderMenuItem orderMenuItem;

    protected LayoutOrderDetailItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        View divider, TextView mainOptions, TextView name, TextView commonOptions,
        TextView menuItemUnitPrice) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.mainOptions = mainOptions;
        this.name = name;
        this.commonOptions = commonOptions;
        this.menuItemUnitPrice = menuItemUnitPrice;
    }
}
