/*
 * Abstract binding for one order menu item cell. It holds the OrderMenuItem being shown and
 * exposes the name text and image views, which a subclass passes in and then fills from the item
 * each time it refreshes the cell.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.OrderMenuItem;

/**
 * Views of one order menu item cell and the item shown.
 */
public abstract class OrderSubItemBinding extends ViewDataBinding {

    public final TextView nameText;

    public final ImageView imageView;

    protected OrderMenuItem item;

    /**
     * The view order must match the subclass's casts from its bindings array.
     */
    protected OrderSubItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView nameText, ImageView imageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameText = nameText;
        this.imageView = imageView;
    }
}
