/*
 * Locates the coupon row's root and its three id-mapped views and keeps the coupon passed in
 * through setVariable or setCoupon. The dirty-flag cycle runs as in the sibling bindings:
 * invalidateAll sets a bit and schedules a pass, and executeBindings takes and clears the bits. No
 * code here writes the coupon into the views, so they keep whatever the layout or a caller puts
 * into them.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.data.service.CustomerCoupon;
import jp.co.tullys.app.R;

public class LayoutOrderConfirmCouponItemBindingImpl extends LayoutOrderConfirmCouponItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.btnCheckCoupon, 1);
        sViewsWithIds.put(R.id.txtCoupon, 2);
        sViewsWithIds.put(R.id.txtDateCoupon, 3);
    }

    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;
    /**
     * The root layout is not exposed by the base class, so it is kept here.
     */
    private final LinearLayout layoutCoupon;

    public LayoutOrderConfirmCouponItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4,
                sIncludes, sViewsWithIds));
    }

    private LayoutOrderConfirmCouponItemBindingImpl(DataBindingComponent bindingComponent, View root,
                          Object[] bindings) {
        // Slot 0 is the root; slots 1 to 3 are the coupon views mapped in the static block.
        super(bindingComponent, root, 0,
                (ImageButton) bindings[1],
                (TextView) bindings[2],
                (TextView) bindings[3]);
        this.layoutCoupon = (LinearLayout) bindings[0];
        this.layoutCoupon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 marks the initial pass, but executeBindings reads no bit, so it only clears
            // the flags.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, so this turns false only after executeBindings
            // has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch is empty and the method always returns false, so no observed field ever
        // triggers a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 10 is the only one accepted; others return false.
        if (10 == variableId) {
            setCoupon((CustomerCoupon) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setCoupon(CustomerCoupon Coupon) {
        // Only the field is stored: no dirty bit, notification or rebind follows, and the views
        // are not updated from the coupon.
        this.mCoupon = Coupon;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
