/*
 * Abstract binding that keeps an OrderCancelDialog as its bindable view model in mViewModel.
 * Subclasses implement setViewModel to assign it and schedule a rebind, and getViewModel returns
 * whatever was last set, or null.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.order.OrderCancelDialog;

/**
 * Base binding whose bindable "view model" is an OrderCancelDialog. Subclasses supply the setter.
 */
public abstract class OrderCancelDialogBinding extends ViewDataBinding {

    @Bindable
    protected OrderCancelDialog mViewModel;

    protected OrderCancelDialogBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable OrderCancelDialog ViewModel);

    public OrderCancelDialog getViewModel() {
        return mViewModel;
    }
}
