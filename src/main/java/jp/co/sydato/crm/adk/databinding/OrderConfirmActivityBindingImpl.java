/*
 * Binds the order confirmation screen to an OrderConfirmActivity, a RakutenPointViewModel and an
 * OrderViewModel, plus four included child bindings. Setters and observable callbacks set dirty
 * bits and request a rebind. executeBindings snapshots those bits and re-registers each observable
 * it reads. It derives display strings through PriceFormatter and pushes text, visibility, enabled
 * state, list items and row handlers to the views. It then runs the child bindings. The terms
 * checkbox is two-way, and the three static listener classes adapt the activity's row-binding
 * methods for RecyclerBindingAdapters.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import java.util.List;

import jp.co.sydato.crm.adk.data.service.CustomerCoupon;
import jp.co.sydato.crm.adk.data.service.MobileOrderMenu;
import jp.co.sydato.crm.adk.data.service.Order;
import jp.co.sydato.crm.adk.data.service.OrderMenuItem;
import jp.co.sydato.crm.adk.data.service.TullysCard;
import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.cart.CartViewModel;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.sydato.crm.adk.ui.databinding.DataBindingHandler;
import jp.co.sydato.crm.adk.ui.databinding.RecyclerBindingAdapters;
import jp.co.sydato.crm.adk.ui.order.OrderConfirmActivity;
import jp.co.sydato.crm.adk.ui.order.OrderViewModel;
import jp.co.sydato.crm.adk.ui.rakuten.RakutenPointViewModel;
import jp.co.sydato.crm.adk.util.PriceFormatter;
import jp.co.tullys.app.R;

/**
 * Binds the order confirmation layout. Each change marks a bit in mDirtyFlags, and executeBindings
 * later pushes only the views whose mask overlaps those bits. Bits 0x1 to 0x1000 belong to the
 * thirteen watched observables and included layouts. 0x2000, 0x4000 and 0x10000 belong to the
 * activity, Rakuten and order variables. 0x20000 means rebind everything, and 0x40000 and 0x80000
 * record the canCancel branch taken during one pass.
 */
public class OrderConfirmActivityBindingImpl extends OrderConfirmActivityBinding implements ClickCallback.ClickCallbackListener {

    /**
     * Built in the static block below and tells mapBindings which slots hold included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Slots 0, 2, 8 and 15 are not passed to the parent constructor, so this class keeps them in
     * its own fields.
     */
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final TextView mboundView8;
    /**
     * Charge button callback with id 1, attached on each full rebind.
     */
    @Nullable
    private final View.OnClickListener mCallback1;
    /**
     * The three row listeners are created lazily on the first pass with a non-null activity. They
     * are then reused and rebound to each new activity.
     */
    @Nullable
    private CartItemListener mCartItemListener;
    @Nullable
    private CouponListener mCouponListener;
    @Nullable
    private AccessoryListener mAccessoryListener;
    /**
     * The menu list last pushed to accessoryList. It is null before the first menu update.
     */
    @Nullable
    private ObservableList<MobileOrderMenu> mOldMenus;
    @NonNull
    private final ConstraintLayout mboundView15;
    @NonNull
    private final LinearLayout mboundView2;
    /**
     * Two-way half of the terms checkbox. A user tick is written back into
     * orderItem.getCanCancel(). The tick is dropped silently when either the view model or that
     * observable is null.
     */
    private InverseBindingListener checkedListener = new InverseBindingListener() {
        // Runs through the inverse listener installed on full rebind. Writing canCancel fires bit
        // 0x200, and the next pass calls setChecked with the same value, which
        // CompoundButtonBindingAdapter skips when the state already matches, so the cycle stops.
        @Override
        public void onChange() {
            // Inverse of android.widget.CompoundButton.setChecked
            //         is termsCheckBox.isChecked()
            boolean canCancel = termsCheckBox.isChecked();
            // orderItem
            OrderViewModel orderItem = mOrderItem;
            // orderItem != null
            boolean orderItemGetCanCancelBoolean = false;

            // A null view model means there is nowhere to store the checkbox state, so the change
            // is not propagated.
            orderItemGetCanCancelBoolean = (orderItem) != (null);
            // if orderItem != null
            if (orderItemGetCanCancelBoolean) {
                // orderItem.getCanCancel != null
                boolean orderItemGetCanCancel = false;
                // orderItem.getCanCancel
                androidx.databinding.ObservableBoolean orderItemGetCanCancel1 = orderItem.getCanCancel();
                // orderItem.getCanCancel != null
                orderItemGetCanCancel = (orderItemGetCanCancel1) != (null);
                // The model observable can be absent even when the view model is present; writing
                // only when it exists avoids a null dereference.
                if (orderItemGetCanCancel) {
                    // orderItem.getCanCancel.set(canCancel)
                    orderItemGetCanCancel1.set(canCancel);
                }
            }
        }
    };
    /**
     * Starts with every bit set, so any check made before the constructor's invalidateAll already
     * sees the binding as dirty.
     */
    private long mDirtyFlags = -1L;

    static {
        // 45 is the total number of binding slots in the layout, indices 0 to 44, and must match
        // the count passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(45);
        // The LinearLayout at slot 2 hosts three included layouts, which land in binding slots 22,
        // 23 and 24 in the same order as the names.
        sIncludes.setIncludes(2, new String[]{"layout_rpc_disconnect_section", "layout_order_confirm_rpc_logged_out_view", "layout_order_detail_store"}, new int[]{22, 23, 24}, new int[]{R.layout.layout_rpc_disconnect_section, R.layout.layout_order_confirm_rpc_logged_out_view, R.layout.layout_order_detail_store});
        // The view at slot 10 hosts the points section include, which lands in slot 21.
        sIncludes.setIncludes(10, new String[]{"layout_rpc_available_points_section"}, new int[]{21}, new int[]{R.layout.layout_rpc_available_points_section});
        // Slots 25 to 44 are views that carry only an id and no binding expression; they are
        // located through this table.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 25);
        sViewsWithIds.put(R.id.tvTitle, 26);
        sViewsWithIds.put(R.id.btn_add_menu, 27);
        sViewsWithIds.put(R.id.imageView4, 28);
        sViewsWithIds.put(R.id.textView4, 29);
        sViewsWithIds.put(R.id.txtSelected, 30);
        sViewsWithIds.put(R.id.btnToggleCoupons, 31);
        sViewsWithIds.put(R.id.textView13, 32);
        sViewsWithIds.put(R.id.textView14, 33);
        sViewsWithIds.put(R.id.rpc_use_rakuten_points_label, 34);
        sViewsWithIds.put(R.id.divider, 35);
        sViewsWithIds.put(R.id.rpc_reward, 36);
        sViewsWithIds.put(R.id.rpc_reward_label, 37);
        sViewsWithIds.put(R.id.rpc_reward_value_suffix, 38);
        sViewsWithIds.put(R.id.iv_card, 39);
        sViewsWithIds.put(R.id.tv_card_tag, 40);
        sViewsWithIds.put(R.id.tv_balance_prefix, 41);
        sViewsWithIds.put(R.id.btn_charge, 42);
        sViewsWithIds.put(R.id.tv_agreement, 43);
        sViewsWithIds.put(R.id.tv_terms, 44);
    }

    public OrderConfirmActivityBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Resolves all 45 slots once; the private constructor then casts them by index, so slot
        // numbers here and in the static block must stay in step.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 45, sIncludes, sViewsWithIds));
    }

    private OrderConfirmActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 13 is the number of local observable registrations, ids 0 to 12, used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 13
                , (androidx.recyclerview.widget.RecyclerView) bindings[18]
                , (android.widget.ImageView) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[27]
                , (android.widget.Button) bindings[42]
                , (android.widget.Button) bindings[20]
                , (android.widget.ImageView) bindings[31]
                , (android.widget.CheckBox) bindings[19]
                , (android.view.View) bindings[35]
                , (android.widget.ImageView) bindings[28]
                , (android.widget.ImageView) bindings[39]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
                , (jp.co.sydato.crm.adk.databinding.LayoutRpcAvailablePointsSectionBinding) bindings[21]
                , (jp.co.sydato.crm.adk.databinding.LayoutRpcDisconnectSectionBinding) bindings[22]
                , (jp.co.sydato.crm.adk.databinding.LayoutOrderConfirmRpcLoggedOutViewBinding) bindings[23]
                , (android.widget.LinearLayout) bindings[36]
                , (android.widget.TextView) bindings[37]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[38]
                , (android.widget.TextView) bindings[34]
                , (android.widget.TextView) bindings[11]
                , (androidx.recyclerview.widget.RecyclerView) bindings[4]
                , (androidx.recyclerview.widget.RecyclerView) bindings[3]
                , (jp.co.sydato.crm.adk.databinding.LayoutOrderDetailStoreBinding) bindings[24]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[32]
                , (android.widget.TextView) bindings[33]
                , (android.widget.TextView) bindings[29]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[43]
                , (android.widget.TextView) bindings[17]
                , (android.widget.TextView) bindings[41]
                , (android.widget.TextView) bindings[40]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[44]
                , (android.widget.TextView) bindings[26]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[30]
        );
        // Clearing the tags removes the layout-time binding tags so these views are not mistaken
        // for unbound ones later.
        this.accessoryList.setTag(null);
        this.chargeButton.setTag(null);
        this.confirmButton.setTag(null);
        this.termsCheckBox.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView15 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.pointsLayout.setTag(null);
        // Registers the included bindings as children so their changes reach onFieldChange under
        // their own local ids.
        setContainedBinding(this.pointsSection);
        setContainedBinding(this.disconnectSection);
        setContainedBinding(this.loggedOutSection);
        this.couponCountText.setTag(null);
        this.mboundView11.setTag(null);
        this.couponList.setTag(null);
        this.cartList.setTag(null);
        setContainedBinding(this.storeSection);
        this.textView3.setTag(null);
        this.tvTax.setTag(null);
        this.tvBalance.setTag(null);
        this.tvSubtotal.setTag(null);
        this.tvShippingFee.setTag(null);
        this.tvTaxIncluded.setTag(null);
        this.tvTotal.setTag(null);
        this.tvTotalLabel.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickCallback(this, 1);
        // Schedules the first full bind. Until it runs, the views still show only their layout
        // defaults.
        invalidateAll();
    }

    /**
     * For every onChange handler below, fieldId 0 means the whole object changed. Any other field
     * id is ignored and reported as not handled.
     */
    private boolean onChangePointsSection(jp.co.sydato.crm.adk.databinding.LayoutRpcAvailablePointsSectionBinding PointsSection, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x800 has no mask in executeBindings; it only keeps hasPendingBindings true
                // until the next pass clears it.
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDisconnectSection(jp.co.sydato.crm.adk.databinding.LayoutRpcDisconnectSectionBinding DisconnectSection, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLoggedOutView(jp.co.sydato.crm.adk.databinding.LayoutOrderConfirmRpcLoggedOutViewBinding LoggedOutView, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Like 0x100 and 0x20, this bit is not tested by any mask; the child layout
                // rebinds itself through executeBindingsOn.
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x10 drives the available and time-restricted points passed to the points section.
     */
    private boolean onChangeRewardList(ObservableField<RakutenPointViewModel.PointInquiryResult> rewardList, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x4 is the reward points observable. Mask 0x24004 recomputes its text for
     * couponCountText.
     */
    private boolean onChangeRewardPoints(ObservableInt rewardPoints, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x8 feeds mboundView11 through mask 0x24008.
     */
    private boolean onChangeRewardSuffix(ObservableInt rewardSuffix, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDetailStore(jp.co.sydato.crm.adk.databinding.LayoutOrderDetailStoreBinding DetailStore, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x400 feeds the accessory list through mask 0x30400, which also replaces mOldMenus.
     */
    private boolean onChangeMenuList(ObservableList<MobileOrderMenu> menuList, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x200 is the canCancel observable. It affects both the checkbox state and the confirm
     * button.
     */
    private boolean onChangeCheckedFlag(ObservableBoolean checkedFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x40 updates the card section visibility and tvBalance through mask 0x30040.
     */
    private boolean onChangeCardList(ObservableField<TullysCard> cardList, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x1 refreshes every order-derived text and the coupon and cart lists through mask
     * 0x30001.
     */
    private boolean onChangeOrder(ObservableField<Order> order, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x80 updates textView3 from the remaining points through mask 0x30080.
     */
    private boolean onChangeBalance(ObservableInt balance, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x1000 is the processing observable (the view model's loading flag), registered under local id 12. It affects the
     * confirm button and the shipping fee row.
     */
    private boolean onChangeTermsChecked(ObservableBoolean termsChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets only 0x20000. Every update mask in executeBindings includes that bit, so one flag
     * forces a full rebind. Included layouts are invalidated separately because they keep their
     * own flags.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment rather than OR is enough here, since 0x20000 already covers every bit it
            // would replace.
            mDirtyFlags = 0x20000L;
        }
        // The children get their own pending flags here, so the executeBindingsOn calls at the end
        // of the next pass rebind them fully.
        this.pointsSection.invalidateAll();
        this.disconnectSection.invalidateAll();
        this.loggedOutSection.invalidateAll();
        this.storeSection.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if this binding or any of the four included bindings still has dirty
     * flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.pointsSection.hasPendingBindings()) {
            return true;
        }
        if (this.disconnectSection.hasPendingBindings()) {
            return true;
        }
        if (this.loggedOutSection.hasPendingBindings()) {
            return true;
        }
        if (this.storeSection.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Case numbers must match the ids given to updateRegistration in executeBindings and to the
     * included layouts. A mismatch routes a change to the wrong dirty bit.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Ids 1, 5, 8 and 11 are the included layouts. The rest are observables registered in
            // executeBindings under the same numbers.
            case 0:
                return onChangeOrder((ObservableField<Order>) object, fieldId);
            case 1:
                return onChangeLoggedOutView((jp.co.sydato.crm.adk.databinding.LayoutOrderConfirmRpcLoggedOutViewBinding) object, fieldId);
            case 2:
                return onChangeRewardPoints((ObservableInt) object, fieldId);
            case 3:
                return onChangeRewardSuffix((ObservableInt) object, fieldId);
            case 4:
                return onChangeRewardList((ObservableField<RakutenPointViewModel.PointInquiryResult>) object, fieldId);
            case 5:
                return onChangeDetailStore((jp.co.sydato.crm.adk.databinding.LayoutOrderDetailStoreBinding) object, fieldId);
            case 6:
                return onChangeCardList((ObservableField<TullysCard>) object, fieldId);
            case 7:
                return onChangeBalance((ObservableInt) object, fieldId);
            case 8:
                return onChangeDisconnectSection((jp.co.sydato.crm.adk.databinding.LayoutRpcDisconnectSectionBinding) object, fieldId);
            case 9:
                return onChangeCheckedFlag((ObservableBoolean) object, fieldId);
            case 10:
                return onChangeMenuList((ObservableList<MobileOrderMenu>) object, fieldId);
            case 11:
                return onChangePointsSection((jp.co.sydato.crm.adk.databinding.LayoutRpcAvailablePointsSectionBinding) object, fieldId);
            case 12:
                return onChangeTermsChecked((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    /**
     * Variable ids 1, 32, 6 and 37 are generated binding resource ids. Any other id returns false
     * so the caller knows the variable does not belong to this layout.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            setActivity((OrderConfirmActivity) variable);
        } else if (32 == variableId) {
            setRakutenItem((RakutenPointViewModel) variable);
        } else if (6 == variableId) {
            setCartItem((CartViewModel) variable);
        } else if (37 == variableId) {
            setOrderItem((OrderViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x2000 is tested only by mask 0x22000, so a new activity rebuilds the row handlers and
     * nothing else.
     */
    @Override
    public void setActivity(@Nullable OrderConfirmActivity Activity) {
        this.mActivity = Activity;
        synchronized (this) {
            mDirtyFlags |= 0x2000L;
        }
        // Uses the same id 1 that setVariable maps to the activity.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setCartItem(@Nullable CartViewModel CartItem) {
        this.mCartItem = CartItem;
    }

    /**
     * Bit 0x4000 is in every Rakuten mask (0x2401c, 0x24004, 0x24008, 0x24010), so a new model
     * recomputes all reward values and re-registers their observables.
     */
    @Override
    public void setRakutenItem(@Nullable RakutenPointViewModel RakutenItem) {
        this.mRakutenItem = RakutenItem;
        synchronized (this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    /**
     * Bit 0x10000 is in every order mask, so a new OrderViewModel recomputes the order, card,
     * balance, canCancel, menu and processing values and re-registers them.
     */
    @Override
    public void setOrderItem(@Nullable OrderViewModel OrderItem) {
        this.mOrderItem = OrderItem;
        synchronized (this) {
            mDirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    /**
     * Only one click callback exists, for the charge button, so callbackId is not checked. Clicks
     * made while no activity is set are ignored.
     */
    @Override
    public final void onClick(int callbackId, View callbackArg_0) {
        // activity
        OrderConfirmActivity activity = mActivity;
        // activity != null
        boolean activityJavaLangObjectNull = false;

        activityJavaLangObjectNull = (activity) != (null);
        if (activityJavaLangObjectNull) {
            activity.onChargeButtonClick();
        }
    }

    /**
     * Snapshots and clears the flags under the lock. Changes arriving during this pass set fresh
     * bits and cause another pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The three variables are read once into locals, so the whole pass works from the same
        // references even if a setter runs meanwhile.
        OrderConfirmActivity activity = mActivity;
        RakutenPointViewModel rakutenItem = mRakutenItem;
        OrderViewModel orderItem = mOrderItem;

        // These stay null unless the block below runs, and they are pushed to the lists only when
        // mask 0x22000 is set.
        CartItemListener activityCartItemListener = null;
        CouponListener activityCouponListener = null;
        AccessoryListener activityAccessoryListener = null;

        // 0x22000 is activity or full rebind. The listener objects are created once and rebound to
        // the current activity; with a null activity all three stay null.
        if ((dirtyFlags & 0x22000L) != 0 && activity != null) {
            // bind returns null for a null activity, but the guard above already rules that case
            // out here.
            activityCartItemListener = ((mCartItemListener == null) ? (mCartItemListener = new CartItemListener()) : mCartItemListener).bind(activity);
            activityCouponListener = ((mCouponListener == null) ? (mCouponListener = new CouponListener()) : mCouponListener).bind(activity);
            activityAccessoryListener = ((mAccessoryListener == null) ? (mAccessoryListener = new AccessoryListener()) : mAccessoryListener).bind(activity);
        }

        // PriceFormatter.format(rewardPoints.get())
        String rewardPointsGet = null;
        // PriceFormatter.format(rewardSuffix.get())
        String rewardSuffixGet = null;
        // rewardList.get().getTimeRestrictedPoints()
        int timeRestrictedPoints = 0;
        // rewardList.get().getAvailablePoints()
        Integer availablePoints = null;
        // 0x2401c combines full rebind, the Rakuten variable, and the reward points, reward suffix
        // and reward list bits.
        if ((dirtyFlags & 0x2401cL) != 0) {
            // Example: a change to rewardPoints alone sets 0x4, so only this one of the three
            // branches runs and only couponCountText is updated below.
            if ((dirtyFlags & 0x24004L) != 0) {
                // Each observable is re-registered on every pass so the binding follows the
                // current view model. A null view model clears the registration.
                ObservableInt rewardPoints = (rakutenItem != null) ? rakutenItem.getCouponCount() : null;
                updateRegistration(2, rewardPoints);
                // A missing Rakuten model or observable is shown as the formatted value of 0, not
                // left blank.
                rewardPointsGet = PriceFormatter.format((rewardPoints != null) ? rewardPoints.get() : 0);
            }
            if ((dirtyFlags & 0x24008L) != 0) {
                // The suffix text is the formatted value of getRefreshTrigger, registered under
                // local id 3.
                ObservableInt rewardSuffix = (rakutenItem != null) ? rakutenItem.getRefreshTrigger() : null;
                updateRegistration(3, rewardSuffix);
                rewardSuffixGet = PriceFormatter.format((rewardSuffix != null) ? rewardSuffix.get() : 0);
            }
            if ((dirtyFlags & 0x24010L) != 0) {
                ObservableField<RakutenPointViewModel.PointInquiryResult> rewardList = (rakutenItem != null) ? rakutenItem.getInquiryResult() : null;
                updateRegistration(4, rewardList);
                RakutenPointViewModel.PointInquiryResult rewardListGet = (rewardList != null) ? rewardList.get() : null;
                // With no inquiry result, availablePoints stays null and timeRestrictedPoints
                // stays 0, and both are still pushed to the points section.
                if (rewardListGet != null) {
                    availablePoints = rewardListGet.getTotalAvailablePoints();
                    timeRestrictedPoints = rewardListGet.getTimeRestrictedPoints();
                }
            }
        }

        // cardListGet != null
        boolean cardListGetJavaLangObjectNull = false;
        String ordersGetTaxRate = null;
        // PriceFormatter.formatPrice(cardListGet.getBalance())
        String cardListGetBalance = null;
        String ordersGetFormattedTax = null;
        String ordersGetTotalAfterTax = null;
        List<CustomerCoupon> ordersGetCustomerCoupons = null;
        String ordersGetTotal = null;
        // canCancel.get()
        boolean canCancel = false;
        ObservableList<MobileOrderMenu> menuList = null;
        String ordersGetTaxOfOrder = null;
        List<OrderMenuItem> cartItemsWithoutAccessories = null;
        // "\u00a5" + PriceFormatter.format(ordersGet.getDiscountToNegative())
        String ordersGetDiscount = null;
        // termsChecked.get()
        boolean termsCheckedGet = false;
        ObservableBoolean termsChecked = null;
        // PriceFormatter.formatPrice(balance.get())
        String balanceGet = null;
        // 0x316c1 combines full rebind, the order variable, and the order, card, balance,
        // canCancel, menu list and processing bits.
        if ((dirtyFlags & 0x316c1L) != 0) {
            // Example: bit 0x1 alone means the order observable fired, so only this order block
            // runs and only the order texts and lists are pushed below.
            if ((dirtyFlags & 0x30001L) != 0) {
                ObservableField<Order> orders = (orderItem != null) ? orderItem.getCurrentOrder() : null;
                updateRegistration(0, orders);
                Order ordersGet = (orders != null) ? orders.get() : null;
                int ordersGetDiscountToNegative = 0;
                // With no order loaded, these strings and lists stay null and are pushed to the
                // views as null; only the discount text gets a value.
                if (ordersGet != null) {
                    ordersGetTotalAfterTax = ordersGet.getTotalAfterTax();
                    ordersGetDiscountToNegative = ordersGet.getDiscountToNegative();
                    ordersGetCustomerCoupons = ordersGet.getCustomerCoupons();
                    cartItemsWithoutAccessories = ordersGet.getItemsWithoutAccessories();
                    ordersGetTaxOfOrder = ordersGet.getTaxOfOrder();
                    ordersGetTotal = ordersGet.getTotal();
                    ordersGetFormattedTax = ordersGet.getFormattedTax();
                    ordersGetTaxRate = ordersGet.getTaxRate();
                }
                // The prefix is added even when no order is loaded, so the subtotal then shows the
                // yen sign followed by the formatted 0.
                ordersGetDiscount = "\u00a5" + PriceFormatter.format(ordersGetDiscountToNegative);
            }
            if ((dirtyFlags & 0x30040L) != 0) {
                ObservableField<TullysCard> cardList = (orderItem != null) ? orderItem.getMainCard() : null;
                updateRegistration(6, cardList);
                TullysCard cardListGet = (cardList != null) ? cardList.get() : null;
                // A missing card is shown as a formatted balance of 0, and the card row is hidden
                // through cardListGetJavaLangObjectNull.
                int balance = (cardListGet != null) ? cardListGet.getBalance() : 0;
                cardListGetJavaLangObjectNull = (cardListGet) != (null);
                // formatPrice is used for the card balance and the remaining points, while the
                // reward figures and the discount use format.
                cardListGetBalance = PriceFormatter.formatPrice(balance);
            }
            if ((dirtyFlags & 0x30080L) != 0) {
                // This ObservableInt comes from getRemainingPoints and is shown in textView3,
                // separate from the card balance above.
                ObservableInt balance = (orderItem != null) ? orderItem.getRemainingPoints() : null;
                updateRegistration(7, balance);
                balanceGet = PriceFormatter.formatPrice((balance != null) ? balance.get() : 0);
            }
            // 0x31200 is full rebind, the order variable, processing or canCancel. A change to
            // processing alone must still re-evaluate canCancel because the confirm state depends
            // on both.
            if ((dirtyFlags & 0x31200L) != 0) {
                ObservableBoolean checkedFlag = (orderItem != null) ? orderItem.getCanCancel() : null;
                updateRegistration(9, checkedFlag);
                // A null orderItem or observable counts as false, which takes the 0x40000 branch
                // and leaves the confirm button disabled.
                canCancel = (checkedFlag != null) ? checkedFlag.get() : false;
                // These local branch bits record which side of canCancel was taken, so only the
                // true branch reads processing again below.
                if (canCancel) {
                    dirtyFlags |= 0x80000L;
                } else {
                    dirtyFlags |= 0x40000L;
                }
            }
            if ((dirtyFlags & 0x30400L) != 0) {
                // A null orderItem yields a null list, which still goes to updateItems and becomes
                // mOldMenus.
                menuList = (orderItem != null) ? orderItem.getAccessories() : null;
                updateRegistration(10, menuList);
            }
            if ((dirtyFlags & 0x31000L) != 0) {
                // Local id 12 carries getLoading. Its value drives the shipping fee row and,
                // together with canCancel, the confirm button.
                termsChecked = (orderItem != null) ? orderItem.getLoading() : null;
                updateRegistration(12, termsChecked);
                termsCheckedGet = (termsChecked != null) ? termsChecked.get() : false;
            }
        }

        // the confirm button is enabled only while canCancel is set and termsChecked is not
        boolean confirmEnabled = false;
        // Processing is re-read here because the block above runs only for 0x31000. A canCancel
        // change alone would otherwise leave termsCheckedGet at false.
        if ((dirtyFlags & 0x80000L) != 0) {
            if (orderItem != null) {
                termsChecked = orderItem.getLoading();
            }
            // Re-registering id 12 here keeps the processing observable watched even when only
            // canCancel changed.
            updateRegistration(12, termsChecked);
            if (termsChecked != null) {
                termsCheckedGet = termsChecked.get();
            }
            // Example: canCancel true and processing false enables the button. Processing true
            // disables it even though the terms box is ticked.
            confirmEnabled = !termsCheckedGet;
        }
        // Computed once and reused at the setEnabled call, so the button is only touched when one
        // of its inputs changed.
        long confirmDirtyFlags = dirtyFlags & 0x31200L;
        // Covers the false branch and the case where no confirm input changed, since
        // confirmEnabled could otherwise keep a stale value from the true branch.
        if (confirmDirtyFlags == 0 || !canCancel) {
            confirmEnabled = false;
        }
        // Computed once so the adapter update and the mOldMenus assignment below depend on the
        // same decision.
        long menuDirtyFlags = dirtyFlags & 0x30400L;

        if (menuDirtyFlags != 0) {
            // Passes the previous list so the adapter can compare old and new menus. This must run
            // before mOldMenus is replaced at the end of the pass.
            RecyclerBindingAdapters.updateItems(this.accessoryList, mOldMenus, menuList);
        }
        if ((dirtyFlags & 0x22000L) != 0) {
            // Row binding handlers are only replaced when the activity changes or on a full
            // rebind. A null activity installs null handlers. Cart rows are the order's menu
            // lines (OrderMenuItem), so they use order_confirm_item, whose binding takes one.
            RecyclerBindingAdapters.setItemBinding(this.accessoryList, R.layout.layout_order_confirm_accessory_item, activityAccessoryListener);
            RecyclerBindingAdapters.setItemBinding(this.couponList, R.layout.layout_order_confirm_coupon_item, activityCouponListener);
            RecyclerBindingAdapters.setItemBinding(this.cartList, R.layout.order_confirm_item, activityCartItemListener);
        }
        // Listeners are attached once per full rebind; they read mActivity and mOrderItem when
        // they fire, so later variable changes need no reattachment.
        if ((dirtyFlags & 0x20000L) != 0) {
            this.chargeButton.setOnClickListener(mCallback1);
            // Passes null as the checked-change listener and checkedListener as the inverse
            // listener, so a tick only triggers the write-back into canCancel.
            CompoundButtonBindingAdapter.setListeners(this.termsCheckBox, null, checkedListener);
        }
        if (confirmDirtyFlags != 0) {
            this.confirmButton.setEnabled(confirmEnabled);
        }
        // The checkbox mirrors canCancel; the inverse listener at checkedListener carries ticks
        // back into the same observable.
        if ((dirtyFlags & 0x30200L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.termsCheckBox, canCancel);
        }
        if ((dirtyFlags & 0x30040L) != 0) {
            BindingAdaptersKt.setVisibleOrGone(this.mboundView15, cardListGetJavaLangObjectNull);
            TextViewBindingAdapter.setText(this.tvBalance, cardListGetBalance);
        }
        if ((dirtyFlags & 0x30001L) != 0) {
            // mboundView8 is the tax rate text at slot 8, which has no field in the parent
            // binding.
            TextViewBindingAdapter.setText(this.mboundView8, ordersGetTaxRate);
            // The coupon and cart lists get the order's coupons and its items without accessories.
            // Accessories reach accessoryList from getAccessories instead.
            RecyclerBindingAdapters.setItems(this.couponList, ordersGetCustomerCoupons);
            RecyclerBindingAdapters.setItems(this.cartList, cartItemsWithoutAccessories);
            TextViewBindingAdapter.setText(this.tvTax, ordersGetFormattedTax);
            // tvSubtotal shows the yen-prefixed discount string built from getDiscountToNegative,
            // not a subtotal from the order.
            TextViewBindingAdapter.setText(this.tvSubtotal, ordersGetDiscount);
            TextViewBindingAdapter.setText(this.tvTaxIncluded, ordersGetTaxOfOrder);
            TextViewBindingAdapter.setText(this.tvTotal, ordersGetTotal);
            TextViewBindingAdapter.setText(this.tvTotalLabel, ordersGetTotalAfterTax);
        }
        if ((dirtyFlags & 0x24010L) != 0) {
            this.pointsSection.setSelectedPosition(availablePoints);
            this.pointsSection.setSelectedIndex(timeRestrictedPoints);
        }
        if ((dirtyFlags & 0x24004L) != 0) {
            TextViewBindingAdapter.setText(this.couponCountText, rewardPointsGet);
        }
        if ((dirtyFlags & 0x24008L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView11, rewardSuffixGet);
        }
        if ((dirtyFlags & 0x30080L) != 0) {
            TextViewBindingAdapter.setText(this.textView3, balanceGet);
        }
        if ((dirtyFlags & 0x31000L) != 0) {
            // The shipping fee row is visible while processing (loading) is true.
            BindingAdaptersKt.setVisibleOrGone(this.tvShippingFee, termsCheckedGet);
        }
        if (menuDirtyFlags != 0) {
            // Stored only after the adapter update, so the next menu change is compared against
            // what the list last displayed.
            this.mOldMenus = menuList;
        }
        // Included layouts bind after this layout has pushed its values into them, such as the
        // points section figures.
        ViewDataBinding.executeBindingsOn(this.pointsSection);
        ViewDataBinding.executeBindingsOn(this.disconnectSection);
        ViewDataBinding.executeBindingsOn(this.loggedOutSection);
        ViewDataBinding.executeBindingsOn(this.storeSection);
    }

    // Listener Stub Implementations
    public static class CartItemListener implements DataBindingHandler {
        /**
         * Not cleared when the activity becomes null, because executeBindings only calls bind for
         * a non-null activity; the list then receives null instead of this instance.
         */
        private OrderConfirmActivity value;

        public CartItemListener bind(OrderConfirmActivity value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void bind(ViewDataBinding binding, Object item, int position) {
            // Relies on bind having been given a non-null activity, the only case in which this
            // instance is handed out.
            this.value.bindMenuItemRow(binding, item, position);
        }
    }

    /**
     * Same pattern as CartItemListener, for coupon rows.
     */
    public static class CouponListener implements DataBindingHandler {
        private OrderConfirmActivity value;

        public CouponListener bind(OrderConfirmActivity value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void bind(ViewDataBinding binding, Object item, int pos) {
            this.value.bindCouponRow(binding, item, pos);
        }
    }

    /**
     * Same pattern as CartItemListener, for accessory rows on the menu list.
     */
    public static class AccessoryListener implements DataBindingHandler {
        private OrderConfirmActivity value;

        public AccessoryListener bind(OrderConfirmActivity value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void bind(ViewDataBinding binding, Object item, int position) {
            // Accessory rows are bound through bindOrderItemRow, while cart rows use
            // bindMenuItemRow.
            this.value.bindOrderItemRow(binding, item, position);
        }
    }
}
