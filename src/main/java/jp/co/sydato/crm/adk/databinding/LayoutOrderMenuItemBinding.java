/*
 * Holds the two image views of a menu row, which are found by id, and the bindable
 * MobileOrderMenu. LayoutOrderMenuItemBindingImpl reads the menu into its own text views. The menu
 * is set through setMenu there so that its dirty bit gets marked.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.MobileOrderMenu;

/**
 * Base binding exposing the two image views and the bindable MobileOrderMenu that subclasses fill
 * in.
 */
public abstract class LayoutOrderMenuItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageLeft;
    @NonNull
    public final ImageView imageRight;
    @Bindable
    protected MobileOrderMenu mMenu;

    protected LayoutOrderMenuItemBinding(Object bindingComponent, View root, int localFieldCount,
            ImageView imageLeft, ImageView imageRight) {
        super(bindingComponent, root, localFieldCount);
        this.imageLeft = imageLeft;
        this.imageRight = imageRight;
    }
}
