/*
 * Holds the views of an order menu list item: an image, name, price, arrow icon and description.
 * They are passed in through the constructor and kept as final public fields, alongside a
 * protected field for the OrderMenu being shown. The binding component, root and local field count
 * go straight to ViewDataBinding.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.OrderMenu;

public abstract class OrderMenuItemBinding extends ViewDataBinding {

    public final ImageView image;

    public final TextView nameText;

    public final TextView priceText;

    public final ImageView arrowIcon;

    public final TextView descriptionText;

    /**
     * Not assigned anywhere in this class, so it starts out null.
     */
    protected OrderMenu menu;

    protected OrderMenuItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView image, TextView nameText, TextView priceText, ImageView arrowIcon,
        TextView descriptionText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
        this.nameText = nameText;
        this.priceText = priceText;
        this.arrowIcon = arrowIcon;
        this.descriptionText = descriptionText;
    }
}
