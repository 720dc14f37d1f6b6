/*
 * Declares the public view references for one cart row in the order confirmation list, plus the
 * cart it shows. The concrete subclass fills these fields once from the mapped views and writes
 * into them whenever the cart changes.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.Cart;

/**
 * Base binding for a cart row; all its views are public for direct access by callers.
 */
public abstract class LayoutOrderConfirmCartItemBinding extends ViewDataBinding {
    public final ConstraintLayout bodyLayout;
    public final ImageView productImage;
    public final TextView nameText;
    public final TextView priceText;
    public final TextView subNameText;
    /**
     * The subclass reads this at each binding pass. It is protected and has no getter here, so
     * callers set it only through the subclass's setter.
     */
    protected Cart cart;
    /**
     * Field order matches the subclass's casts from the bindings array; reordering the parameters
     * would shift which view each name refers to.
     */
    protected LayoutOrderConfirmCartItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout bodyLayout, ImageView productImage, TextView nameText, TextView priceText,
        TextView subNameText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bodyLayout = bodyLayout;
        this.productImage = productImage;
        this.nameText = nameText;
        this.priceText = priceText;
        this.subNameText = subNameText;
    }
}
