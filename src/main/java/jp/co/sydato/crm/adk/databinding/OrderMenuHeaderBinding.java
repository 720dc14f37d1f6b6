/*
 * Abstract binding for a menu group header. It exposes the image and title views as public fields
 * and keeps the MenuGroupType that a subclass stores and reads whenever it refreshes those two
 * views.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.MenuGroupType;

/**
 * Base for menu group layouts with an image, a title and a menu group type field.
 */
public abstract class OrderMenuHeaderBinding extends ViewDataBinding {
    public final android.widget.ImageView imageView;
    public final android.widget.TextView titleView;
    protected MenuGroupType menuGroupType;
    protected OrderMenuHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView imageView
        , android.widget.TextView titleView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.titleView = titleView;
    }
}
