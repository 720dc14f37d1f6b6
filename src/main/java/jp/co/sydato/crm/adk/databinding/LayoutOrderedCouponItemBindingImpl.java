/*
 * Writes one ordered coupon's name into a row. setCoupon stores the coupon, sets bit 0x1 and
 * requests a rebind, and invalidateAll sets bit 0x2. executeBindings takes and clears the bits
 * and, when either is set, builds the display text from the coupon name and writes it to
 * couponNameText. No observables are registered, so only these calls start a pass.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.co.sydato.crm.adk.data.service.OrderCoupon;

/**
 * Binds one coupon row, showing the coupon name after a leading bullet mark.
 */
public class LayoutOrderedCouponItemBindingImpl extends LayoutOrderedCouponItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With null tables, mapBindings finds the root and the name view only by their tags.
     */
    private static final SparseIntArray sViewsWithIds = null;

    // views
    private final LinearLayout rootLayout;
    private final TextView couponNameText;

    /**
     * Starts with all bits set; the constructor's invalidateAll then lowers it to 2.
     */
    private long mDirtyFlags = -1L;

    public LayoutOrderedCouponItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The value 2 is the bindings array size: the root LinearLayout and the coupon name
        // TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private LayoutOrderedCouponItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are reserved, since the coupon is a plain value and is not observed.
        super(bindingComponent, root, 0);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.couponNameText = (TextView) bindings[1];
        this.couponNameText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the full-bind bit; the mask 3 in executeBindings covers both it and the
            // coupon bit 1.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable ID 10 is the coupon; the same ID is passed to notifyPropertyChanged.
        if (10 == variableId) {
            // The cast is unchecked, so a value of another type throws ClassCastException.
            setCoupon((OrderCoupon) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setCoupon(OrderCoupon coupon) {
        this.orderCoupon = coupon;
        synchronized (this) {
            // Bit 1 marks the coupon as changed so the name text is recomputed on the next bind.
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no local fields there is never a field change to handle.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are read and cleared under the lock, so a coupon set during the bind
            // schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // The coupon is read once into a local for the whole pass.
        OrderCoupon coupon = this.orderCoupon;
        // Example: after setCoupon, 1 & 3 = 1; after invalidateAll, 2 & 3 = 2. Either way the text
        // is rebuilt.
        final long dirtyFlagsFor3 = dirtyFlags & 3;
        String couponName = null;
        if (dirtyFlagsFor3 != 0) {
            if (coupon != null) {
                // Example: a coupon named "10% off" becomes "・10% off".
                couponName = coupon.getCouponName();
            }
            // The bullet is added even when the coupon or its name is null; Java string
            // concatenation then appends the text "null".
            couponName = "・" + couponName;
        }
        // Runs under the same mask as the block above, so couponName has always been built when it
        // is written.
        if (dirtyFlagsFor3 != 0) {
            // View Bindings
            TextViewBindingAdapter.setText(couponNameText, couponName);
        }
    }
}
