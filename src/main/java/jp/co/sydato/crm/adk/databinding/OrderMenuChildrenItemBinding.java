/*
 * Base type for a menu item row binding that declares no view fields; it holds only the protected
 * menuItem that the implementation's setItem assigns and executeBindings reads.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.MenuItem;

/**
 * No views and only a menu item variable. Subclasses do all binding.
 */
public abstract class OrderMenuChildrenItemBinding extends ViewDataBinding {

    protected OrderMenuChildrenItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    protected MenuItem menuItem;

}
