/*
 * Declares the shared shape of a category row binding: the title text view handed in by the
 * constructor, and a protected category field that the implementation's setter writes and its
 * executeBindings reads.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.MenuCategory;

/**
 * Base for a menu category row. The subclass binds the title text from category.
 */
public abstract class OrderMenuCategoryItemBinding extends ViewDataBinding {
    protected MenuCategory category;

    public final TextView titleText;

    protected OrderMenuCategoryItemBinding(
            final Object bindingComponent,
            final View root,
            final int localFieldCount,
            final android.widget.TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
    }
}
