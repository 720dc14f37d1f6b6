/*
 * Declares the view fields and the bound item that every binding of an order confirm row shares.
 * OrderConfirmItemBindingImpl builds the views from its layout and hands them to this constructor.
 * It then stores orderMenuItem through setItem and writes the item's texts into these fields.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.OrderMenuItem;

/**
 * Base binding for an order menu item row: its buttons, image, price, name, option and quantity
 * views, and the bound item.
 */
public abstract class OrderConfirmItemBinding extends ViewDataBinding {
    /**
     * Each view is public final, so a caller can reach it directly, for example to attach a click
     * listener to addButton, but cannot replace it after construction.
     */
    public final ImageButton addButton;
    public final ImageButton subButton;
    public final LinearLayout buttonGroupPrice;
    public final ImageView imageView;
    public final TextView optionsTotalText;
    public final TextView priceText;
    public final TextView mainOptionsText;
    public final TextView nameText;
    public final TextView commonOptionsText;
    public final TextView quantityText;
    /**
     * Starts null because the constructor never sets it; setItem in the subclass stores the item
     * here and marks it dirty.
     */
    protected OrderMenuItem orderMenuItem;

    /**
     * Each view is stored from the matching argument of the constructor, so the argument order
     * must match the order in which subclasses pass the views.
     */
    protected OrderConfirmItemBinding(Object bindingComponent, View root, int localFieldCount, ImageButton addButton, ImageButton subButton, LinearLayout buttonGroupPrice, ImageView imageView, TextView optionsTotalText, TextView priceText, TextView mainOptionsText, TextView nameText, TextView commonOptionsText, TextView quantityText) {
        // localFieldCount goes unchanged to ViewDataBinding; the subclass passes 0 because it
        // observes no fields.
        super(bindingComponent, root, localFieldCount);
        this.addButton = addButton;
        this.subButton = subButton;
        this.buttonGroupPrice = buttonGroupPrice;
        this.imageView = imageView;
        this.optionsTotalText = optionsTotalText;
        this.priceText = priceText;
        this.mainOptionsText = mainOptionsText;
        this.nameText = nameText;
        this.commonOptionsText = commonOptionsText;
        this.quantityText = quantityText;
    }
}
