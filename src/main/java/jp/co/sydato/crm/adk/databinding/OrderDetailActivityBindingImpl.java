/*
 * Connects the order detail screen's views to four variables: rakutenViewModel, activity, flag and
 * orderViewModel. Each setter stores its value, sets a dirty bit and requests a rebind, while the
 * observable values read from the view models report changes through onFieldChange, which sets
 * bits of its own. executeBindings takes a snapshot of the bits, reads only the inputs whose bits
 * are set and registers observers again. It formats numbers through PriceFormatter, pushes text,
 * visibility and list contents to the views, and then runs the included store layout's bindings.
 * All dirty state is shared under the instance lock, and the constructor must map every view
 * before its closing invalidateAll starts the first pass.
 */
package jp.co.sydato.crm.adk.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import java.util.List;

import jp.co.sydato.crm.adk.data.service.Order;
import jp.co.sydato.crm.adk.data.service.OrderCoupon;
import jp.co.sydato.crm.adk.data.service.OrderMenuItem;
import jp.co.sydato.crm.adk.ui.order.OrderDetailActivity;
import jp.co.tullys.app.R;

/**
 * Binds the order detail layout. Dirty bits: 0x1 included store layout, 0x2 orderDetail field, 0x4
 * coupon count, 0x8 remaining points, 0x10 rakutenViewModel, 0x20 activity, 0x40 flag, 0x80
 * orderViewModel, 0x100 full invalidation.
 */
public class OrderDetailActivityBindingImpl extends OrderDetailActivityBinding  {

    /**
     * Describes which view slot hosts an included layout and where that included binding is
     * stored, for mapBindings to use.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Holds views that carry an id but no binding expression, so that mapBindings still captures
     * them into fixed slots.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 43 is the number of view slots mapBindings fills. Slots 0 to 28 are tagged views, 29 is
        // the included store layout and 30 to 42 come from sViewsWithIds, so adding a view means
        // growing this count too.
        sIncludes = new ViewDataBinding.IncludedLayouts(43);
        // Slot 2 hosts the included store layout, whose binding lands in slot 29 and is passed to
        // the superclass as footerView.
        sIncludes.setIncludes(
            2,
            new String[] {"layout_order_detail_store"},
            new int[] {29},
            new int[] {R.layout.layout_order_detail_store});
        // Each entry pairs a resource id with a slot index. The private constructor reads these
        // slots by number, so an index here must match the position it is cast from there.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 30);
        sViewsWithIds.put(R.id.iv_back, 31);
        sViewsWithIds.put(R.id.tv_order_cancel, 32);
        sViewsWithIds.put(R.id.tv_order_time_prefix, 33);
        sViewsWithIds.put(R.id.imageView4, 34);
        sViewsWithIds.put(R.id.textView4, 35);
        sViewsWithIds.put(R.id.rakuten_point_details, 36);
        sViewsWithIds.put(R.id.rakuten_info_order_detail, 37);
        sViewsWithIds.put(R.id.divider, 38);
        sViewsWithIds.put(R.id.rakuten_point_reward, 39);
        sViewsWithIds.put(R.id.space_4, 40);
        sViewsWithIds.put(R.id.rpc_reward_label, 41);
        sViewsWithIds.put(R.id.rpc_reward_value_suffix, 42);
    }
    /**
     * Stays null until executeBindings first sees a dirty, non-null activity. After that the same
     * instance is reused and only its activity reference changes.
     */
    private OrderDetailCallback activityCallback;
    /**
     * Starts as all bits set, so nothing counts as clean before the constructor's invalidateAll
     * runs.
     */
    private long mDirtyFlags = -1L;
    /**
     * These private views come from slots 0, 11, 16, 2, 3 and 4 in the constructor, and only
     * executeBindings writes to them.
     */
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final LinearLayout couponsContainer;
    @NonNull
    private final TextView taxRateView;
    @NonNull
    private final LinearLayout cancelContainer;
    @NonNull
    private final TextView cancelLabelView;
    @NonNull
    private final ConstraintLayout detailsLayout;

    /**
     * mapBindings walks the root view once and fills a 43-slot array from the binding tags,
     * sIncludes and sViewsWithIds. The private constructor then picks views out of that array by
     * index.
     */
    public OrderDetailActivityBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }
    private OrderDetailActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the count of observed local fields, ids 0 to 3 in onFieldChange. The cast order
        // must match the superclass constructor's parameter order exactly, or views get bound to
        // the wrong fields.
        super(bindingComponent, root, 4
            , (Button) bindings[26], (Button) bindings[27], (Button) bindings[28], (View) bindings[38]
            , (ImageView) bindings[34], (ImageView) bindings[31], (TextView) bindings[22], (TextView) bindings[37]
            , (TextView) bindings[19], (ConstraintLayout) bindings[36], (LinearLayout) bindings[39], (TextView) bindings[21]
            , (TextView) bindings[20], (TextView) bindings[41], (TextView) bindings[25], (TextView) bindings[42]
            , (RecyclerView) bindings[12], (RecyclerView) bindings[10], (LayoutOrderDetailStoreBinding) bindings[29], (View) bindings[40]
            , (TextView) bindings[23], (TextView) bindings[35], (ConstraintLayout) bindings[30], (TextView) bindings[24]
            , (TextView) bindings[14], (MaterialCardView) bindings[32], (TextView) bindings[6], (TextView) bindings[8]
            , (TextView) bindings[5], (TextView) bindings[33], (TextView) bindings[9], (TextView) bindings[7]
            , (TextView) bindings[17], (TextView) bindings[1], (TextView) bindings[13], (TextView) bindings[15]
            , (TextView) bindings[18]);
        // Clearing the binding tags marks these views as already claimed by this binding.
        this.btnBack.setTag(null);
        this.btnBackToHome.setTag(null);
        this.btnHistory.setTag(null);
        // Slot 0 is the root view of the layout itself.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // couponsContainer's visibility later follows the order's hasCoupons value.
        this.couponsContainer = (LinearLayout) bindings[11];
        this.couponsContainer.setTag(null);
        this.taxRateView = (TextView) bindings[16];
        this.taxRateView.setTag(null);
        // Slot 2 is also the host that sIncludes names for the store layout, so cancelContainer
        // contains the footer view.
        this.cancelContainer = (LinearLayout) bindings[2];
        this.cancelContainer.setTag(null);
        this.cancelLabelView = (TextView) bindings[3];
        this.cancelLabelView.setTag(null);
        this.detailsLayout = (ConstraintLayout) bindings[4];
        this.detailsLayout.setTag(null);
        this.titleText.setTag(null);
        this.dateText.setTag(null);
        this.statusText.setTag(null);
        this.nameText.setTag(null);
        this.countText.setTag(null);
        this.itemList.setTag(null);
        this.optionList.setTag(null);
        // Registers the included binding so its changes propagate to this one.
        setContainedBinding(this.footerView);
        this.noteText.setTag(null);
        this.valueText.setTag(null);
        this.valueText2.setTag(null);
        this.detailText1.setTag(null);
        this.detailText2.setTag(null);
        this.detailText3.setTag(null);
        this.detailText5.setTag(null);
        this.detailText6.setTag(null);
        this.detailText7.setTag(null);
        this.detailText8.setTag(null);
        this.detailText9.setTag(null);
        this.detailText10.setTag(null);
        this.detailText11.setTag(null);
        // Tags the root view with this binding so that the binding can be found from the view
        // later.
        setRootTag(root);
        // Forces the first executeBindings to set every view, including the one-time item layout
        // under 0x100.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x100 is set. Every mask tested in executeBindings contains 0x100, so
                // this alone rebinds everything.
                mDirtyFlags = 0x100L;
        }
        // The included layout keeps its own dirty state and has to be invalidated separately.
        this.footerView.invalidateAll();
        // Only asks for a pass. The views are not touched until executeBindings runs.
        requestRebind();
    }

    /**
     * Reports pending work when this layout has any dirty bit set or when the footer has work of
     * its own, so callers can decide whether executePendingBindings is needed.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Also pending if only the included layout has work queued.
        if (footerView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Variable ids are the generated BR constants: 32 rakutenViewModel, 1 activity, 17 flag, 37
     * orderViewModel. Returns false for any other id so callers can tell it was ignored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Starts as true and is cleared only in the fallback branch, so any of the four known ids
        // counts as handled.
        boolean variableSet = true;
        if (32 == variableId) {
            setRakutenViewModel((jp.co.sydato.crm.adk.ui.rakuten.RakutenPointViewModel) variable);
        }
        else if (1 == variableId) {
            setActivity((OrderDetailActivity) variable);
        }
        else if (17 == variableId) {
            // A non-Boolean value here throws ClassCastException. null is accepted and later
            // unboxes to false.
            setFlag((Boolean) variable);
        }
        else if (37 == variableId) {
            setOrderViewModel((jp.co.sydato.crm.adk.ui.order.OrderViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter follows the same order: assign the field, set its bit under the lock, notify
     * listeners of the property id, then request a rebind.
     */
    @Override
    public void setRakutenViewModel(@Nullable jp.co.sydato.crm.adk.ui.rakuten.RakutenPointViewModel RakutenViewModel) {
        // The field is written before the dirty bit is set, so a rebind triggered by another
        // thread sees the new value.
        this.rakutenViewModel = RakutenViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        // Tells any listener registered on this binding that property 32 changed. This is separate
        // from rebinding the views.
        notifyPropertyChanged(32);
        super.requestRebind();
    }
    @Override
    public void setActivity(@Nullable OrderDetailActivity Activity) {
        this.activity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setFlag(@Nullable Boolean Flag) {
        // A null flag stays null here. It is only turned into false when executeBindings unboxes
        // it.
        this.flag = Flag;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setOrderViewModel(@Nullable jp.co.sydato.crm.adk.ui.order.OrderViewModel OrderViewModel) {
        this.orderViewModel = OrderViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    /**
     * Local field ids match the updateRegistration calls in executeBindings. Only fieldId 0,
     * meaning the whole object changed, marks anything dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change from one of the four registered observables to the handler that sets its
        // matching dirty bit. A true result asks the framework to rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((LayoutOrderDetailStoreBinding) object, fieldId);
            case 1 :
                return onChangeOrder((androidx.databinding.ObservableField<Order>) object, fieldId);
            case 2 :
                return onChangeRakutenPoints((ObservableInt) object, fieldId);
            case 3 :
                return onChangeOrderPoints((ObservableInt) object, fieldId);
        }
        // An unknown local field id sets no bit, so no rebind follows.
        return false;
    }
    /**
     * Reacts only to fieldId 0, so a change to one specific property of the included binding does
     * not mark 0x1.
     */
    private boolean onChangeViewModel(LayoutOrderDetailStoreBinding ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 falls inside mask 0x182, so replacing the order refreshes every order-derived view.
     */
    private boolean onChangeOrder(androidx.databinding.ObservableField<Order> Order, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 falls inside mask 0x114, which leads only to countText being formatted again.
     */
    private boolean onChangeRakutenPoints(ObservableInt RakutenPoints, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 falls inside mask 0x188, which leads only to noteText being formatted again.
     */
    private boolean onChangeOrderPoints(ObservableInt OrderPoints, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Item binder for optionList rows that forwards each row to the activity's bindDivider.
     */
    public static class OrderDetailCallback implements jp.co.sydato.crm.adk.ui.databinding.ItemBinder  {
        /**
         * bind dereferences this field, so withActivity must have stored a non-null activity
         * before the adapter calls bind.
         */
        private OrderDetailActivity activity;
        @Override
        public void bind(ViewDataBinding binding, Object model, int position) {
            // Passes the row binding, model and position through unchanged. All row-specific logic
            // lives in the activity.
            activity.bindDivider(binding, model, position);
        }
        /**
         * Returns null when given a null activity, so the adapter receives no binder rather than
         * one that would throw on bind.
         */
        public OrderDetailCallback withActivity(OrderDetailActivity activity){
            // The field is assigned before the null check, so a null call also clears any earlier
            // activity reference.
            this.activity = activity;
            if (activity == null) {
                return null;
            }
            return this;
        }
    }


    /**
     * Dirty flags are snapshotted and cleared under the lock, so changes made during binding
     * schedule another pass rather than being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each variable is copied once into a local, so a setter running during this pass cannot
        // swap a value halfway through. Its dirty bit schedules the next pass instead.
        jp.co.sydato.crm.adk.ui.rakuten.RakutenPointViewModel rakutenViewModel = this.rakutenViewModel;
        OrderDetailActivity activity = this.activity;
        Boolean flag = this.flag;
        jp.co.sydato.crm.adk.ui.order.OrderViewModel orderViewModel = this.orderViewModel;

        String couponCountText;
        // 0x114 is the coupon count, rakutenViewModel and full invalidation.
        if ((dirtyFlags & 0x114L) != 0) {
            ObservableInt rakutenViewModelCouponCount;
            if (rakutenViewModel != null) {
                // read rakutenViewModel.couponCount
                rakutenViewModelCouponCount = rakutenViewModel.getCouponCount();
            } else {
                rakutenViewModelCouponCount = null;
            }
            // Re-registers on every pass so that swapping the view model moves the observer to the
            // new ObservableInt. A null value drops the observer.
            updateRegistration(2, rakutenViewModelCouponCount);
            // A missing view model or ObservableInt gives 0, so countText shows the formatted form
            // of 0 rather than staying blank.
            couponCountText = jp.co.sydato.crm.adk.util.PriceFormatter.formatNumber(
                    rakutenViewModelCouponCount != null ? rakutenViewModelCouponCount.get() : 0);
        } else {
            couponCountText = null;
        }

        // This is passed to optionList as its row binder. When only unrelated bits are dirty it
        // stays null, and it is then never used, because the 0x120 block below is skipped.
        OrderDetailCallback activityCallbackValue;
        // The callback instance is reused across passes. Without an activity, the binder passed
        // along is null.
        if ((dirtyFlags & 0x120L) != 0 && activity != null) {
            OrderDetailCallback callback = this.activityCallback;
            if (callback == null) {
                callback = new OrderDetailCallback();
                this.activityCallback = callback;
            }
            // withActivity returns this here, because the enclosing condition already ruled out a
            // null activity.
            activityCallbackValue = callback.withActivity(activity);
        } else {
            // This branch is also taken when bit 0x120 is dirty but activity is null, and in that
            // case a null binder reaches setItemLayoutAndBinder.
            activityCallbackValue = null;
        }

        // flag chooses between the order history labels and the order completion labels
        long flagDirtyFlags = dirtyFlags & 0x140L;
        boolean booleanValue;
        String titleString;
        String orderNumberLabel;
        boolean notBooleanValue;
        if (flagDirtyFlags != 0) {
            // safeUnbox maps a null flag to false, which selects the completion labels.
            booleanValue = ViewDataBinding.safeUnbox(flag);
            if (flagDirtyFlags != 0) {
                // Set bits above 0x100 are never tested below, so they have no effect on what is
                // bound.
                dirtyFlags |= booleanValue ? 5120L : 2560L;
            }
            // The inverse drives the views that appear when flag is false.
            boolean inverted = !booleanValue;
            // With flag true, detailText8 gets order_history_detail_title. With flag false or null
            // it gets order_complete_title.
            titleString = detailText8.getResources()
                    .getString(booleanValue ? R.string.order_history_detail_title : R.string.order_complete_title);
            Resources resources;
            int resId;
            // flag selects the label for detailText6: order_number when true, guest_order_no when
            // false.
            if (booleanValue) {
                resources = detailText6.getResources();
                resId = R.string.order_number;
            } else {
                resources = detailText6.getResources();
                resId = R.string.guest_order_no;
            }
            orderNumberLabel = resources.getString(resId);
            // This is always just the negation of booleanValue.
            notBooleanValue = ViewDataBinding.safeUnbox(inverted);
        } else {
            // These defaults never reach a view, because the 0x140 block below runs only when
            // flagDirtyFlags is non-zero.
            titleString = null;
            orderNumberLabel = null;
            booleanValue = false;
            notBooleanValue = false;
        }

        // Every path below assigns each of these locals, as Java's definite assignment rule
        // requires before the view updates read them.
        String orderOrderGetStartTimeInDetail;
        String remainingPointsText;
        String orderOrderGetOrderDetailCancelLabel;
        String amountText;
        String orderOrderGetStartedAt;
        String orderOrderGetTotalAfterTax;
        String orderOrderGetOrderCode;
        String orderOrderGetTotal;
        String orderOrderGetTaxOfOrder;
        String usedPointText;
        String orderOrderGetOrderNumber;
        String orderOrderGetTaxRate;
        boolean orderOrderGetHasCoupons;
        String orderOrderGetFormattedTax;
        List<OrderMenuItem> orderOrderGetItemsWithoutAccessories;
        List<OrderCoupon> orderCoupons;
        String availablePointsText;
        String discountText;
        // 0x18a covers orderDetail, remaining points, orderViewModel and full invalidation. The
        // two inner blocks split that set by source.
        if ((dirtyFlags & 0x18aL) != 0) {
            // The outer mask 0x18a minus bit 0x8. These are the order-derived values, which do not
            // depend on the remaining points.
            if ((dirtyFlags & 0x182L) != 0) {
                androidx.databinding.ObservableField<Order> orderViewModelOrderDetail;
                if (orderViewModel != null) {
                    // read orderViewModel.orderDetail
                    orderViewModelOrderDetail = orderViewModel.getOrderDetail();
                } else {
                    orderViewModelOrderDetail = null;
                }
                // Observing the ObservableField means that replacing the order rebinds the 0x182
                // views.
                updateRegistration(1, orderViewModelOrderDetail);
                Order order;
                if (orderViewModelOrderDetail != null) {
                    // get can still return null when no order has been stored yet, which leads
                    // into the fallback branch below.
                    order = orderViewModelOrderDetail.get();
                } else {
                    order = null;
                }
                int orderOrderGetDiscountToNegative;
                int orderOrderGetAmount;
                int orderOrderGetAvailablePoints;
                int orderOrderGetUsedPoint;
                // A missing order blanks the texts and hides coupons. Numeric values fall back to
                // 0 and are still formatted, so amount and point fields show a formatted zero
                // rather than staying empty.
                if (order != null) {
                    orderOrderGetStartTimeInDetail = order.getStartTimeInDetail();
                    orderOrderGetOrderDetailCancelLabel = order.getOrderDetailCancelLabel();
                    orderCoupons = order.getCoupons();
                    orderOrderGetDiscountToNegative = order.getDiscountToNegative();
                    orderOrderGetStartedAt = order.getStartedAt();
                    orderOrderGetAmount = order.getAmount();
                    orderOrderGetTotalAfterTax = order.getTotalAfterTax();
                    orderOrderGetOrderCode = order.getOrderCode();
                    orderOrderGetTotal = order.getTotal();
                    orderOrderGetTaxOfOrder = order.getTaxOfOrder();
                    orderOrderGetAvailablePoints = order.getAvailablePoints();
                    orderOrderGetOrderNumber = order.getOrderNumber();
                    orderOrderGetTaxRate = order.getTaxRate();
                    // hasCoupons drives couponsContainer's visibility. The coupon list itself goes
                    // to itemList.
                    orderOrderGetHasCoupons = order.getHasCoupons();
                    orderOrderGetUsedPoint = order.getUsedPoint();
                    orderOrderGetFormattedTax = order.getFormattedTax();
                    // Accessory items are left out here, so optionList shows only the remaining
                    // menu items.
                    orderOrderGetItemsWithoutAccessories = order.getItemsWithoutAccessories();
                } else {
                    orderOrderGetItemsWithoutAccessories = null;
                    orderOrderGetStartTimeInDetail = null;
                    orderOrderGetOrderDetailCancelLabel = null;
                    orderCoupons = null;
                    orderOrderGetDiscountToNegative = 0;
                    orderOrderGetStartedAt = null;
                    orderOrderGetAmount = 0;
                    orderOrderGetTotalAfterTax = null;
                    orderOrderGetOrderCode = null;
                    orderOrderGetTotal = null;
                    orderOrderGetTaxOfOrder = null;
                    orderOrderGetAvailablePoints = 0;
                    orderOrderGetOrderNumber = null;
                    orderOrderGetTaxRate = null;
                    orderOrderGetHasCoupons = false;
                    orderOrderGetUsedPoint = 0;
                    orderOrderGetFormattedTax = null;
                }
                String formatterFormatNumberOrderDiscountToNegative =
                        jp.co.sydato.crm.adk.util.PriceFormatter.formatNumber(orderOrderGetDiscountToNegative);
                // Amount, available points and used points all go through formatNumber. With no
                // order, each of them shows the formatted form of 0.
                amountText = jp.co.sydato.crm.adk.util.PriceFormatter.formatNumber(orderOrderGetAmount);
                availablePointsText = jp.co.sydato.crm.adk.util.PriceFormatter.formatNumber(orderOrderGetAvailablePoints);
                usedPointText = jp.co.sydato.crm.adk.util.PriceFormatter.formatNumber(orderOrderGetUsedPoint);
                // The yen sign is prefixed to the already negated discount. A discount of 300
                // gives getDiscountToNegative -300, shown as "¥" followed by the formatted -300.
                discountText = "\u00a5" + formatterFormatNumberOrderDiscountToNegative;
            } else {
                // Reached when only bit 0x8 is dirty. These nulls never reach a view, because the
                // 0x182 block below is skipped too.
                orderOrderGetItemsWithoutAccessories = null;
                orderOrderGetStartTimeInDetail = null;
                discountText = null;
                orderOrderGetOrderDetailCancelLabel = null;
                orderCoupons = null;
                amountText = null;
                orderOrderGetStartedAt = null;
                availablePointsText = null;
                orderOrderGetTotalAfterTax = null;
                orderOrderGetOrderCode = null;
                orderOrderGetTotal = null;
                orderOrderGetTaxOfOrder = null;
                usedPointText = null;
                orderOrderGetOrderNumber = null;
                orderOrderGetTaxRate = null;
                orderOrderGetHasCoupons = false;
                orderOrderGetFormattedTax = null;
            }
            // The remaining points come from orderViewModel, not from the order, so they have
            // their own mask: 0x8, orderViewModel and full invalidation.
            if ((dirtyFlags & 0x188L) != 0) {
                ObservableInt orderViewModelRemainingPoints;
                if (orderViewModel != null) {
                    // read orderViewModel.remainingPoints
                    orderViewModelRemainingPoints = orderViewModel.getRemainingPoints();
                } else {
                    orderViewModelRemainingPoints = null;
                }
                // Local field 3 pairs with onChangeOrderPoints, so a change to remainingPoints
                // sets 0x8 and reformats noteText.
                updateRegistration(3, orderViewModelRemainingPoints);
                // Remaining points go through formatPoints, unlike the other counts, which use
                // formatNumber.
                remainingPointsText = jp.co.sydato.crm.adk.util.PriceFormatter.formatPoints(
                        orderViewModelRemainingPoints != null ? orderViewModelRemainingPoints.get() : 0);
            } else {
                remainingPointsText = null;
            }
        } else {
            // Nothing related to the order is dirty. None of these values are read, because every
            // block that uses them is skipped.
            discountText = null;
            orderCoupons = null;
            orderOrderGetItemsWithoutAccessories = null;
            orderOrderGetFormattedTax = null;
            orderOrderGetOrderDetailCancelLabel = null;
            availablePointsText = null;
            orderOrderGetOrderCode = null;
            orderOrderGetHasCoupons = false;
            orderOrderGetTaxRate = null;
            amountText = null;
            orderOrderGetStartedAt = null;
            orderOrderGetOrderNumber = null;
            orderOrderGetStartTimeInDetail = null;
            orderOrderGetTaxOfOrder = null;
            orderOrderGetTotal = null;
            orderOrderGetTotalAfterTax = null;
            usedPointText = null;
            remainingPointsText = null;
        }

        // A true flag shows the primary button and the details block. A false flag shows the
        // secondary and tertiary buttons and detailText1 and detailText5.
        if ((dirtyFlags & 0x140L) != 0) {
            jp.co.sydato.crm.adk.ui.databinding.ViewBindingAdapters.setVisible(this.btnBack, booleanValue);
            jp.co.sydato.crm.adk.ui.databinding.ViewBindingAdapters.setVisible(this.btnBackToHome, notBooleanValue);
            jp.co.sydato.crm.adk.ui.databinding.ViewBindingAdapters.setVisible(this.btnHistory, notBooleanValue);
            jp.co.sydato.crm.adk.ui.databinding.ViewBindingAdapters.setVisible(this.detailsLayout, booleanValue);
            jp.co.sydato.crm.adk.ui.databinding.ViewBindingAdapters.setVisible(this.detailText1, notBooleanValue);
            jp.co.sydato.crm.adk.ui.databinding.ViewBindingAdapters.setVisible(this.detailText5, notBooleanValue);
            // detailText6 gets the order number label and detailText8 the screen title, both
            // chosen from flag above.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.detailText6, orderNumberLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.detailText8, titleString);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            // With no order, hasCoupons falls back to false, so the coupons container follows the
            // no-coupon state.
            jp.co.sydato.crm.adk.ui.databinding.ViewBindingAdapters.setVisible(this.couponsContainer, orderOrderGetHasCoupons);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.taxRateView, orderOrderGetTaxRate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cancelLabelView, orderOrderGetOrderDetailCancelLabel);
            // The pairings follow the code, not the field names: titleText shows the available
            // points, dateText the order code, statusText the amount and nameText the started-at
            // string.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, availablePointsText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, orderOrderGetOrderCode);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, amountText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, orderOrderGetStartedAt);
            // itemList receives the order's coupons. Its row layout is set separately, only on
            // full invalidation.
            jp.co.sydato.crm.adk.ui.databinding.RecyclerViewBindingAdapters.setItems(this.itemList, orderCoupons);
            jp.co.sydato.crm.adk.ui.databinding.RecyclerViewBindingAdapters.setItems(this.optionList, orderOrderGetItemsWithoutAccessories);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, orderOrderGetFormattedTax);
            // valueText2 shows the yen-prefixed negative discount built above.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueText2, discountText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.detailText2, orderOrderGetOrderNumber);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.detailText3, orderOrderGetStartTimeInDetail);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.detailText7, orderOrderGetTaxOfOrder);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.detailText9, orderOrderGetTotal);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.detailText10, orderOrderGetTotalAfterTax);
            // detailText11 shows the used points formatted with formatNumber.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.detailText11, usedPointText);
        }
        if ((dirtyFlags & 0x114L) != 0) {
            // countText shows the coupon count from rakutenViewModel, not from the order.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countText, couponCountText);
        }
        // The coupon row layout is fixed, so it is set only on full invalidation.
        if ((dirtyFlags & 0x100L) != 0) {
            jp.co.sydato.crm.adk.ui.databinding.RecyclerViewBindingAdapters.setItemLayout(this.itemList, R.layout.layout_ordered_coupon_item);
        }
        if ((dirtyFlags & 0x120L) != 0) {
            // The row layout and binder are set together. When activityCallbackValue is null, rows
            // are bound without the activity's bindDivider.
            jp.co.sydato.crm.adk.ui.databinding.RecyclerViewBindingAdapters.setItemLayoutAndBinder(this.optionList, R.layout.layout_order_detail_item, activityCallbackValue);
        }
        if ((dirtyFlags & 0x188L) != 0) {
            // noteText is the only view that shows the remaining points.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.noteText, remainingPointsText);
        }
        // Runs the included layout's pending bindings in the same pass as this layout.
        ViewDataBinding.executeBindingsOn(this.footerView);
    }
}
