/*
 * Declares the view fields and item holder for the card dialog binding. The concrete subclass
 * passes in the views it found and decides what setItem does.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.rakuten.RakutenCardDialog;

/**
 * Base binding for a Rakuten card item. It keeps the views of the item and the bound dialog
 * object.
 */
public abstract class RakutenCardScreenDialogBinding extends ViewDataBinding {
    public final ImageView btnClose;
    public final ConstraintLayout container;
    public final TextView titleView;
    public final TextView descriptionView;
    public final TextView priceView;
    /**
     * Written by the subclass's setItem and returned unchanged by getItem. It is null until set.
     */
    protected RakutenCardDialog item;

    /**
     * The views are stored in the order given, and the subclass decides which mapped slot fills
     * each one.
     */
    protected RakutenCardScreenDialogBinding(Object bindingComponent, View root, int localFieldCount, ImageView btnClose, ConstraintLayout container, TextView titleView, TextView descriptionView, TextView priceView) {
        super(bindingComponent, root, localFieldCount);
        this.btnClose = btnClose;
        this.container = container;
        this.titleView = titleView;
        this.descriptionView = descriptionView;
        this.priceView = priceView;
    }

    public abstract void setItem(RakutenCardDialog item);

    public RakutenCardDialog getItem() {
        return item;
    }
}
