/*
 * Abstract binding that keeps the menu group item for one row; a subclass stores the item here and
 * reads it back each time it refreshes the row's views.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.MenuGroupItem;

/**
 * Base for a menu group item layout holding only its bound item.
 */
public abstract class OrderMenuGroupItemBinding extends ViewDataBinding {

    protected MenuGroupItem menuGroupItem;

    protected OrderMenuGroupItemBinding(Object bindingComponent, View root, int bindNum) {
        super(bindingComponent, root, bindNum);
    }
}
