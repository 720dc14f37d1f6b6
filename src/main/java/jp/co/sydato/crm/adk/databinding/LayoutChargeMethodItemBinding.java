/*
 * Declares the base binding for a payment method row. It holds three views passed in by the
 * subclass and a nullable PaymentMethod view model, which the subclass stores through setViewModel
 * and getViewModel returns.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.card.charge.PaymentMethod;

/**
 * Base binding for one payment method row showing an icon and a balance text.
 */
public abstract class LayoutChargeMethodItemBinding extends ViewDataBinding {
    public final LinearLayout rootLayout;
    public final ImageView iconImage;
    public final TextView balanceText;

    /**
     * Null until setViewModel runs; while it is null, executeBindings clears the text.
     */
    protected PaymentMethod mViewModel;

    /**
     * Views are passed in order: root layout, icon, balance text.
     */
    protected LayoutChargeMethodItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout rootLayout, ImageView iconImage, TextView balanceText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.balanceText = balanceText;
    }

    @androidx.annotation.Nullable
    public PaymentMethod getViewModel() {
        return mViewModel;
    }

    /**
     * Implementations store the model and request a rebind that refreshes the text.
     */
    public abstract void setViewModel(@androidx.annotation.Nullable PaymentMethod viewModel);
}
