/*
 * Declares the base binding for an order menu row. It holds the checkbox view and a nullable menu
 * variable, which the subclass stores and binds.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.MobileOrderMenu;

/**
 * Base binding for a mobile order menu row. The checkbox is passed in by the subclass from its own
 * binding slot, and it has no expression bound to it.
 */
public abstract class LayoutOrderConfirmAccessoryItemBinding extends ViewDataBinding {
    // views
    @NonNull
    public final android.widget.CheckBox mAccessoryCheckBox;
    // variables
    @Nullable
    protected MobileOrderMenu mMenu;

    /**
     * The subclass passes the checkbox from slot 2, while the root and the name text stay in the
     * subclass.
     */
    protected LayoutOrderConfirmAccessoryItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.CheckBox AccessoryCheckBox
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mAccessoryCheckBox = AccessoryCheckBox;

    }

}
