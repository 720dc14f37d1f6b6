/*
 * Declares the views of one coupon row on the order confirmation screen (a check button, the
 * coupon text and the date text) and the coupon field that the subclass stores.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.CustomerCoupon;

/**
 * Holds the coupon variable and the three coupon views, which are fixed at construction and never
 * reassigned.
 */
public abstract class LayoutOrderConfirmCouponItemBinding extends ViewDataBinding {

    /**
     * Protected with no getter, so only the subclass writes or reads it.
     */
    protected CustomerCoupon mCoupon;
    public final ImageButton btnCheckCoupon;
    public final TextView txtCoupon;
    public final TextView txtDateCoupon;

    protected LayoutOrderConfirmCouponItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                ImageButton btnCheckCoupon, TextView txtCoupon, TextView txtDateCoupon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCheckCoupon = btnCheckCoupon;
        this.txtCoupon = txtCoupon;
        this.txtDateCoupon = txtDateCoupon;
    }

}
