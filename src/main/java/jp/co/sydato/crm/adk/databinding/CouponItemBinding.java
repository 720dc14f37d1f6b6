/*
 * Holds the views of a coupon list item and the coupon shown in them. A subclass hands the found
 * views to the constructor and must implement setCoupon to store the coupon and schedule a rebind,
 * while getCoupon just returns whatever was last stored.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.Coupon;

public abstract class CouponItemBinding extends ViewDataBinding {

    public final ImageView image;

    public final TextView mobileOrderLabel;

    public final TextView storeUseLabel;

    public final TextView expiredText;

    public final TextView useGiftBtn;

    /**
     * This is null until setCoupon is called. A null coupon is allowed and leaves the item's
     * image, name and expiry empty when bound.
     */
    protected Coupon coupon;

    /**
     * _localFieldCount goes straight to ViewDataBinding, and the views must already have been
     * found in _root.
     */
    protected CouponItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView image, TextView mobileOrderLabel, TextView storeUseLabel, TextView expiredText,
        TextView useGiftBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
        this.mobileOrderLabel = mobileOrderLabel;
        this.storeUseLabel = storeUseLabel;
        this.expiredText = expiredText;
        this.useGiftBtn = useGiftBtn;
    }

    @androidx.annotation.Nullable
    public Coupon getCoupon() {
        return coupon;
    }

    public abstract void setCoupon(@androidx.annotation.Nullable Coupon coupon);
}
