/*
 * Binds the coupon detail layout to a CouponViewModel and routes the back button to a
 * CouponDetailActivity. The constructor maps 39 view slots, hands them to the base class in its
 * parameter order, creates one click callback and calls invalidateAll. setViewModel, setActivity
 * and changes to the observed selectedCoupon field each set a bit in mDirtyFlags and request a
 * rebind. executeBindings takes and clears the bits under the lock and, by mask, rewrites the
 * coupon texts, image and expiry line, the short number, or the back listener. onClick reads the
 * activity at click time, so the activity can be set after binding.
 */
package jp.co.sydato.crm.adk.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;

import java.util.Date;

import jp.co.sydato.crm.adk.data.service.Coupon;
import jp.co.sydato.crm.adk.ui.coupons.CouponDetailActivity;
import jp.co.sydato.crm.adk.ui.coupons.CouponViewModel;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.sydato.crm.adk.util.DateFormatKt;
import jp.co.tullys.app.R;

/**
* クーポン詳細画面Activityのレイアウト
*/
public class CouponDetailActivityBindingImpl extends CouponDetailActivityBinding implements jp.co.sydato.crm.adk.generated.callback.ClickCallback.ClickCallbackListener {

    /**
     * Static view lookup shared by all instances; the layout includes no other layouts.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each id-only view id to its bindings slot. For example, R.id.btn_shop_order maps to 10,
     * which the constructor passes as btnShopOrder, so a slot number here and its cast there must
     * change together.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings gets null for them.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(jp.co.tullys.app.R.id.btn_shop_order, 10);
        sViewsWithIds.put(jp.co.tullys.app.R.id.btn_mobile_order, 11);
        sViewsWithIds.put(jp.co.tullys.app.R.id.toolbar, 12);
        sViewsWithIds.put(jp.co.tullys.app.R.id.tvTitle, 13);
        sViewsWithIds.put(jp.co.tullys.app.R.id.constraintLayout, 14);
        sViewsWithIds.put(jp.co.tullys.app.R.id.layout_barcode, 15);
        sViewsWithIds.put(jp.co.tullys.app.R.id.tipTextView, 16);
        sViewsWithIds.put(jp.co.tullys.app.R.id.usedTextView, 17);
        sViewsWithIds.put(jp.co.tullys.app.R.id.img_barcode, 18);
        sViewsWithIds.put(jp.co.tullys.app.R.id.text_remaining_time, 19);
        sViewsWithIds.put(jp.co.tullys.app.R.id.countdownTip, 20);
        sViewsWithIds.put(jp.co.tullys.app.R.id.barcodeGroup, 21);
        sViewsWithIds.put(jp.co.tullys.app.R.id.countdown, 22);
        sViewsWithIds.put(jp.co.tullys.app.R.id.card_coupon, 23);
        sViewsWithIds.put(jp.co.tullys.app.R.id.store_use_label, 24);
        sViewsWithIds.put(jp.co.tullys.app.R.id.mobile_order_label, 25);
        sViewsWithIds.put(jp.co.tullys.app.R.id.line, 26);
        sViewsWithIds.put(jp.co.tullys.app.R.id.blank1, 27);
        sViewsWithIds.put(jp.co.tullys.app.R.id.space_button, 28);
        sViewsWithIds.put(jp.co.tullys.app.R.id.linear_coupon_used, 29);
        sViewsWithIds.put(jp.co.tullys.app.R.id.relative_coupon_period, 30);
        sViewsWithIds.put(jp.co.tullys.app.R.id.linear_layout_coupon_code_a, 31);
        sViewsWithIds.put(jp.co.tullys.app.R.id.image_coupon_barcode, 32);
        sViewsWithIds.put(jp.co.tullys.app.R.id.linear_layout_coupon_code_b, 33);
        sViewsWithIds.put(jp.co.tullys.app.R.id.relative_eat_in_coupon, 34);
        sViewsWithIds.put(jp.co.tullys.app.R.id.relative_take_out_coupon, 35);
        sViewsWithIds.put(jp.co.tullys.app.R.id.text_coupon_after_use, 36);
        sViewsWithIds.put(jp.co.tullys.app.R.id.text_coupon_code_b, 37);
        sViewsWithIds.put(jp.co.tullys.app.R.id.perch_layout_shop_order, 38);
    }
    /**
     * The views at slots 0, 5 and 9 have no field on the base class; mboundView5 receives the
     * coupon name, the same text as tvName.
     */
    private final LinearLayout mboundView0;
    private final TextView mboundView5;
    private final LinearLayout mboundView9;
    /**
     * A single listener created in the constructor and reused for the binding's whole life.
     */
    private final android.view.View.OnClickListener mClickCallback;

    public CouponDetailActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 39 slots: indices 0 to 9 carry bindings and 10 to 38 are plain id views from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the array from mapBindings. Each cast below must match the view type the layout has
     * at that slot, or construction throws ClassCastException.
     */
    private CouponDetailActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the single observed field, viewModel.selectedCoupon, in slot 0.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.Group) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.view.View) bindings[27]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[10]
            , (androidx.cardview.widget.CardView) bindings[23]
            , (android.widget.LinearLayout) bindings[14]
            , (androidx.constraintlayout.widget.Group) bindings[22]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[4]
            , (android.view.View) bindings[26]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Space) bindings[28]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.RelativeLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.RelativeLayout) bindings[34]
            , (android.widget.RelativeLayout) bindings[35]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[37]
            , (android.widget.LinearLayout) bindings[38]
            );
        // Clearing the tags marks these views as handled, so they are not mapped a second time.
        this.backButton.setTag(null);
        this.descriptionText.setTag(null);
        this.imgCoupon.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        // This view has no matching field on the base class and is kept only here.
        this.mboundView9 = (android.widget.LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.tvName.setTag(null);
        this.shortNumberText.setTag(null);
        this.couponNoText.setTag(null);
        this.expiredAtText.setTag(null);
        // Tags the root with this binding so the binding can later be looked up from the view.
        setRootTag(root);
        // Created once; attached to backButton on the full rebind and sent to onClick with id
        // 1.
        mClickCallback = new jp.co.sydato.crm.adk.generated.callback.ClickCallback(this, 1);
        // Called last so the first pass sees all fields set.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces rather than ORs the flags; 0x8 stands for every binding.
            mDirtyFlags = 0x8L;
        }
        // Because 0x8 lies in both the 0xd and 0xc masks and is also tested alone, the requested
        // pass rewrites every bound view and attaches the back listener.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending, including 0x2 from setActivity, which no view update
        // consumes; the next executeBindings clears it with the rest.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange( int localFieldId, Object object, int fieldId) {
        // Only slot 0 is observed; anything else reports no change.
        switch (localFieldId) {
            case 0 : {
                // The cast is unchecked. Slot 0 is only ever registered through updateRegistration
                // with viewModel.getSelectedCoupon(), so the object here is that ObservableField.
                return onChangeViewModelSelectedCoupon((ObservableField<Coupon>) object, fieldId);
            }
        }
        return false;
    }
    private boolean onChangeViewModelSelectedCoupon(ObservableField<Coupon> ViewModelSelectedCoupon, int fieldId) {
        // Only the whole-value change, field id 0, marks the coupon dirty.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true makes the base class request a rebind. With only 0x1 set, 0x1 & 0xd =
            // 1 rewrites the coupon views, while 0x1 & 0xc = 0 leaves the short number alone.
            return true;
        }
            // Returning false for other field ids requests no rebind.
            return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 1 selects the activity and 37 the view model. Any other id returns false, so the
        // caller knows the variable was not taken.
        if (1 == variableId) {
            setActivity((jp.co.sydato.crm.adk.ui.coupons.CouponDetailActivity) variable);
        }
        else if (37 == variableId) {
            setViewModel((jp.co.sydato.crm.adk.ui.coupons.CouponViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(jp.co.sydato.crm.adk.ui.coupons.CouponDetailActivity Activity) {
        this.activity = Activity;
        synchronized(this) {
            // 0x2 falls outside every mask in executeBindings; the activity is read only when a
            // click arrives.
            mDirtyFlags |= 0x2L;
        }
        // Uses the id that setVariable maps to the activity.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setViewModel(jp.co.sydato.crm.adk.ui.coupons.CouponViewModel ViewModel) {
        // Stored outside the lock. The next pass reads it once into a local and, through
        // updateRegistration, moves the listener to the new view model's selectedCoupon field.
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x4 appears in both the 0xd and 0xc masks, so a new view model refreshes the coupon
            // and the short number.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and cleared together under the lock, so an update made during
            // the rebind is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every value starts null, 0 or false, so a missing view model or coupon flows through to
        // a null name, number and description and an INVISIBLE expiry line.
        Coupon viewModelSelectedCouponGetValue = null;
        java.lang.String viewModelSelectedCouponGetValueDesc = null;
        Date viewModelSelectedCouponGetValueExpiredAt = null;
        ObservableField<Coupon> viewModelSelectedCoupon = null;
        java.lang.String formatSlashDateExpiredAt = null;
        java.lang.String viewModelSelectedCouponGetValueNoFormatDateSlashTextViewExpiredAtTextViewGetResourcesGetStringR = null;
        int mboundView5ViewModelVisibilityMboundView4Visibility3 = 0;
        java.lang.String viewModelShortCouponNo = null;
        java.lang.String viewModelSelectedCouponGetValueGetName = null;
        boolean viewModelSelectedCouponGetValueExpiredAtNull = false;
        java.lang.String viewModelSelectedCouponGetValueGetNo = null;
        // Read once into a local so the whole pass uses one view model even if setViewModel runs
        // while the pass is in progress.
        CouponViewModel viewModel = this.viewModel;
        java.lang.String viewModelSelectedCouponGetValueImageUrl = null;

        // 0xd means selectedCoupon (0x1), viewModel (0x4) or all (0x8).
        if ((dirtyFlags & 0xdL) != 0) {

                // With no view model, nothing below can read a coupon, so every coupon value keeps
                // its initial default.
                if (viewModel != null) {
                    // read viewModel.selectedCoupon
                    viewModelSelectedCoupon = viewModel.getSelectedCoupon();
                }
                // Re-registering each pass moves the listener when the field object changes; null
                // just unregisters it.
                updateRegistration(0, viewModelSelectedCoupon);

                // A view model whose selectedCoupon is null is handled like a missing view model.
                if (viewModelSelectedCoupon != null) {
                    // read viewModel.selectedCoupon.getValue()
                    viewModelSelectedCouponGetValue = viewModelSelectedCoupon.get();
                }

                // Example: a coupon with a name, number, description and image url but no expiry
                // date fills those four values and leaves expiredAt null.
                if (viewModelSelectedCouponGetValue != null) {
                        viewModelSelectedCouponGetValueGetName = viewModelSelectedCouponGetValue.getName();
                        viewModelSelectedCouponGetValueGetNo = viewModelSelectedCouponGetValue.getNo();
                        // With no coupon every value stays null, so the date counts as absent
                        // below.
                        viewModelSelectedCouponGetValueExpiredAt = viewModelSelectedCouponGetValue.getExpiredAt();
                        viewModelSelectedCouponGetValueDesc = viewModelSelectedCouponGetValue.getDesc();
                        viewModelSelectedCouponGetValueImageUrl = viewModelSelectedCouponGetValue.getImageUrl();
                }

                        // Despite its name this flag is true when the expiry date is present.
                        viewModelSelectedCouponGetValueExpiredAtNull = (viewModelSelectedCouponGetValueExpiredAt) != (null);
                        // Formatted on every pass through this block, whether or not the date
                        // exists; the result is used only in the expiry text.
                        formatSlashDateExpiredAt = DateFormatKt.formatSlashDate(viewModelSelectedCouponGetValueExpiredAt);
                    // These bits are recorded only in the local copy, and nothing later reads
                    // them.
                    if((dirtyFlags & 0xdL) != 0) {
                        if(viewModelSelectedCouponGetValueExpiredAtNull) {
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }
                    }

                        // expiry date is hidden but keeps its space when absent
                        mboundView5ViewModelVisibilityMboundView4Visibility3 = ((viewModelSelectedCouponGetValueExpiredAtNull) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                    // Without an expiry date the suffix comes from formatting null; the view stays
                    // invisible in that case.
                    viewModelSelectedCouponGetValueNoFormatDateSlashTextViewExpiredAtTextViewGetResourcesGetStringR = expiredAtText.getResources().getString(R.string.expired_at) + formatSlashDateExpiredAt;

                // 0xc means viewModel or all; a coupon change alone does not reread the short
                // number.
                if ((dirtyFlags & 0xcL) != 0) {
                    // Example: setViewModel alone gives flags 0x4, and 0x4 & 0xc = 4, so the short
                    // number is reread together with the coupon views.
                    if (viewModel != null) {
                        // read viewModel.shortCouponNo
                        viewModelShortCouponNo = viewModel.getShortCouponNo();
                    }
                }
        }
        // The back listener never changes, so it is set only on a full rebind.
        if ((dirtyFlags & 0x8L) != 0) {
            this.backButton.setOnClickListener(mClickCallback);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // The writes use the same 0xd mask as the reads above, so each view gets this pass's
            // value. With no coupon, the description, name and number become null.
            TextViewBindingAdapter.setText(this.descriptionText, viewModelSelectedCouponGetValueDesc);
            // Receives the coupon's image url, or null when there is no coupon.
            BindingAdaptersKt.loadImageUrl(this.imgCoupon, viewModelSelectedCouponGetValueImageUrl);
            // The coupon name goes to both this view and tvName.
            TextViewBindingAdapter.setText(this.mboundView5, viewModelSelectedCouponGetValueGetName);
                TextViewBindingAdapter.setText(this.tvName, viewModelSelectedCouponGetValueGetName);
                TextViewBindingAdapter.setText(this.couponNoText, viewModelSelectedCouponGetValueGetNo);
            // INVISIBLE rather than GONE, so the layout keeps the date's space.
            this.expiredAtText.setVisibility(mboundView5ViewModelVisibilityMboundView4Visibility3);
                // Example: a coupon with an expiry date gives the expired_at resource string
                // followed by formatSlashDate's result, and the visibility set just above is
                // VISIBLE.
                TextViewBindingAdapter.setText(this.expiredAtText, viewModelSelectedCouponGetValueNoFormatDateSlashTextViewExpiredAtTextViewGetResourcesGetStringR);
        }
        if ((dirtyFlags & 0xcL) != 0) {
                // With a null view model, this clears the short number text.
                TextViewBindingAdapter.setText(this.shortNumberText, viewModelShortCouponNo);
        }
    }
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        CouponDetailActivity activity = this.activity;
        boolean activityJavaLangObjectNull = false;



        // The back click is ignored while no activity is set.
        activityJavaLangObjectNull = (activity) != (null);
        // sourceId is not checked. The only callback this binding creates has id 1 and is attached
        // to backButton, so every click that reaches here is a back click.
        if (activityJavaLangObjectNull) {
            activity.onBackClicked();
        }
    }
    /**
     * Starts with every bit set so the binding counts as pending before the first invalidateAll.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* dirty flags
        0x1L: viewModel.selectedCoupon
        0x2L: activity
        0x4L: viewModel
        0x8L: all bindings
        0x10L: expiredAt is null
        0x20L: expiredAt is not null
    */
}
