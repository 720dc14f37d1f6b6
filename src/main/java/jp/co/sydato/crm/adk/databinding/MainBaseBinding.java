/*
 * Abstract data-binding base for a layout driven by one MenuItemViewModel, with the setter left to
 * subclasses.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.main.MenuItemViewModel;

public abstract class MainBaseBinding extends ViewDataBinding {

    @Bindable
    protected MenuItemViewModel mViewModel;

    protected MainBaseBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    /**
     * The model may be null, as the annotation allows, so a binding can be left without one.
     */
    public abstract void setViewModel(@Nullable MenuItemViewModel ViewModel);
}
