/*
 * Keeps final references to the title text, the button text and their linear layout for one top
 * coupons row. TopCouponsItemBindingImpl finds these views by id and passes them to the
 * constructor.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * A holder for the top coupons row (title, button text and their layout) with no bound variables.
 */
public abstract class TopCouponsItemBinding extends ViewDataBinding {

    public final TextView tvButton;
    public final LinearLayout linearLayout;
    public final TextView tvTitle;

    /**
     * The argument order is tvButton, linearLayout, tvTitle, which the Impl fills from slots 3, 2
     * and 1.
     */
    protected TopCouponsItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView tvButton, LinearLayout linearLayout, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvButton = tvButton;
        this.linearLayout = linearLayout;
        this.tvTitle = tvTitle;
    }

}
