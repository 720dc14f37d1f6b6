/*
 * Abstract binding that exposes two text views and holds two string variables for a subclass to
 * bind. The subclass's setters store into the protected fields and schedule a rebind that pushes
 * the strings into the views.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for a row with a title and a value. Subclasses decide which view shows which
 * string.
 */
public abstract class MenuPriceItemBinding extends ViewDataBinding {
    public final TextView titleView;
    public final TextView valueView;
    protected String title;
    protected String value;

    /**
     * The two views come from the subclass's slot array. localFieldCount is passed straight
     * through to ViewDataBinding.
     */
    protected MenuPriceItemBinding(Object bindingComponent, View root, int localFieldCount, TextView titleView, TextView valueView) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
        this.valueView = valueView;
    }

    public abstract void setValue(String value);

    public abstract void setTitle(String title);
}
