/*
 * Binds a Coupon to a list item. setCoupon or invalidateAll sets a bit in mDirtyFlags and requests
 * a rebind. executeBindings later takes and clears those bits under a lock, reads the image URL,
 * name and expiry from the coupon, and pushes them into the views. Views are looked up once in the
 * constructor from the array that mapBindings returns. setVariable is the generic entry point and
 * routes to setCoupon.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import java.util.Date;

import jp.co.sydato.crm.adk.data.service.Coupon;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.sydato.crm.adk.util.DateFormatKt;
import jp.co.tullys.app.R;

public class CouponItemBindingImpl extends CouponItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array: slots 4 to 6 are found by id, and mapBindings
     * fills slots 0 to 3 without an entry here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.store_use_label, 4);
        sViewsWithIds.put(R.id.mobile_order_label, 5);
        sViewsWithIds.put(R.id.use_gift_btn, 6);
    }
    private final ConstraintLayout container;
    private final TextView nameText;

    public CouponItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The 7 is the size of the bindings array, one slot for each bound view at indices 0 to 6.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private CouponItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order must match the parameter order of the superclass constructor, so slot 5
        // becomes mobileOrderLabel and slot 4 becomes storeUseLabel. The local field count is 0
        // because no observable fields are tracked, which is why onFieldChange returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            );
        // Tags are cleared on the bound views once they have been looked up, and setRootTag then
        // attaches this binding to the root.
        this.image.setTag(null);
        this.container = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.container.setTag(null);
        this.nameText = (android.widget.TextView) bindings[2];
        this.nameText.setTag(null);
        this.expiredText.setTag(null);
        setRootTag(root);
        // Forces a first bind so the views reflect the current coupon, which is still null here,
        // without waiting for setCoupon.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, replacing the all-ones starting value.
                // executeBindings treats 0x2 like 0x1 through its 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 10 is recognised; any other id returns false. A value that is not a
        // Coupon throws ClassCastException at the cast.
        if (10 == variableId) {
            setCoupon((Coupon) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCoupon(Coupon Coupon) {
        this.coupon = Coupon;
        synchronized(this) {
            // The bit is set under the same lock that executeBindings uses to read and reset the
            // flags, so a change made during a bind is not lost.
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id 10 that setVariable accepts.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are snapshotted and zeroed together, so a setCoupon that arrives mid-bind sets
        // fresh bits and causes another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean couponExpiredAtNotNull = false;
        int expiredTextVisibility = 0;
        java.lang.String couponImageUrl = null;
        Date couponExpiredAt = null;
        java.lang.String expiredTextString = null;
        java.lang.String couponName = null;
        java.lang.String formattedExpiredAt = null;
        // The field is read once so the whole pass uses one coupon even if setCoupon replaces it
        // meanwhile.
        Coupon coupon = this.coupon;

        if ((dirtyFlags & 0x3L) != 0) {

                // When the coupon is null, the URL, date and name stay null, so loadImage receives
                // null and the name text is set to null.
                if (coupon != null) {
                    // read coupon.imageUrl
                    couponImageUrl = coupon.getImageUrl();
                    // read coupon.expiredAt
                    couponExpiredAt = coupon.getExpiredAt();
                    // read coupon.name
                    couponName = coupon.getName();
                }
            // read coupon.expiredAt != null
            couponExpiredAtNotNull = couponExpiredAt != null;
            // Records which branch of the expiry check applied as bit 0x8 or 0x4, only in the
            // local copy of the flags.
            if((dirtyFlags & 0x3L) != 0) {
                if(couponExpiredAtNotNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // formatDate runs even for a null date; the text is still built, but it is hidden
                // by the visibility below.
                formattedExpiredAt = DateFormatKt.formatDate(couponExpiredAt);

            // read coupon.expiredAt != null ? View.VISIBLE : View.INVISIBLE
            expiredTextVisibility = ((couponExpiredAtNotNull) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                // expiry label followed by the formatted date
                expiredTextString = expiredText.getResources().getString(R.string.expired_at) + formattedExpiredAt;
        }
        // Views are updated only when bit 0x1 or 0x2 was set; after invalidateAll, for example,
        // 0x2 & 0x3 = 2, so every view is rebound. INVISIBLE rather than GONE keeps the expiry
        // text's layout space.
        if ((dirtyFlags & 0x3L) != 0) {
            BindingAdaptersKt.loadImage(this.image, couponImageUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, couponName);
            this.expiredText.setVisibility(expiredTextVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.expiredText, expiredTextString);
        }
    }
    /**
     * All bits start set; the constructor's invalidateAll replaces this with 0x2 before any bind
     * runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
