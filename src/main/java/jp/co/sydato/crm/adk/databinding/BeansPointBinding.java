/*
 * Holds a layout's single TextView and the view model bound to it, leaving the binding logic to
 * concrete subclasses through the abstract setter.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.bean.BeansViewModel;

public abstract class BeansPointBinding extends ViewDataBinding {
    public final TextView tvBeans;

    /**
     * Protected, so subclasses can store or read the bound view model.
     */
    protected BeansViewModel mBean;

    protected BeansPointBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView tvBeans
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvBeans = tvBeans;
    }

    public abstract void setBean(BeansViewModel Bean);
}
