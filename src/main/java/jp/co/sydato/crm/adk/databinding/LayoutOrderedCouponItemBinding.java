/*
 * Declares the orderCoupon field for a coupon row binding, leaving its setter and the text binding
 * to the subclass.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.OrderCoupon;

/**
 * The base binding for a coupon row. It declares no views, only the coupon for subclasses.
 */
public abstract class LayoutOrderedCouponItemBinding extends ViewDataBinding {

    protected OrderCoupon orderCoupon;

    /**
     * No views are passed to the base.
     */
    protected LayoutOrderedCouponItemBinding(final Object bindingComponent, final View view, final int localFieldCount) {
        super(bindingComponent, view, localFieldCount);
    }
}
