/*
 * Keeps the menu row's icon view, passed in as iconImageView and stored in mImageView, plus a
 * nullable Menu variable; no setter or getter for that variable is declared here, so only
 * subclasses reach it.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.Menu;

public abstract class MenuItemBinding extends ViewDataBinding {
    // views
    @NonNull
    public final android.widget.ImageView mImageView;
    // variables
    @Nullable
    protected Menu mMenu;

    protected MenuItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView iconImageView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mImageView = iconImageView;

    }

}
