/*
 * Drives the order history screen from its view model and activity. Setters store a variable, set
 * its dirty bit and schedule a rebind, and the observed order list sets bit 0x1 when it changes.
 * executeBindings reads and clears the bits, then refreshes only what depends on them. Both the
 * empty-icon click and per-item binding are routed to the activity.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.sydato.crm.adk.data.service.Order;
import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.databinding.DataBindingHandler;
import jp.co.sydato.crm.adk.ui.databinding.RecyclerBindingAdapters;
import jp.co.sydato.crm.adk.ui.order.OrderHistoryActivity;
import jp.co.sydato.crm.adk.ui.order.OrderViewModel;
import jp.co.tullys.app.R;

/**
 * Binds the order history screen: the order list with per-item binding forwarded to the activity,
 * and the empty icon wired to back navigation.
 */
public class ActivityOrderHistoryBindingImpl extends ActivityOrderHistoryBinding implements ClickCallback.ClickCallbackListener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * toolbar and tvTitle have ids but no bindings. They only take slots 3 and 4 in the bindings
     * array.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.tvTitle, 4);
    }

    /**
     * The list the adapter last received, kept so updateItems can compare it with the next one;
     * null before the first bind.
     */
    private ObservableList<Order> mOrders;
    private ActivityBinder mCallbackJpCoSydatoCrmAdkUiOrderOrderViewModelPresenter;
    /**
     * Bit 0x1 is the order list, 0x2 the activity, 0x4 the view model and 0x8 the setup. Mask 0xa
     * is activity plus setup, and mask 0xd is list plus view model plus setup.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout5;
    /**
     * Created once in the constructor with source id 1; its onClick routes back to this binding.
     */
    private final android.view.View.OnClickListener mCallback6;

    public ActivityOrderHistoryBindingImpl(
            final DataBindingComponent bindingComponent,
            final View root
    ) {
        // 5 is the array size: the root in slot 0, the empty icon and list found by tag in 1 and
        // 2, and toolbar and tvTitle found by id in 3 and 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ActivityOrderHistoryBindingImpl(
            final DataBindingComponent bindingComponent,
            final View root,
            final Object[] bindings
    ) {
        // One local field: slot 0 is the observed order list registered in executeBindings.
        super(
                bindingComponent,
                root,
                1,
                (ImageView) bindings[1],
                (RecyclerView) bindings[2],
                (ConstraintLayout) bindings[3],
                (TextView) bindings[4]
        );

        this.emptyIcon.setTag(null);
        this.rootLayout5 = (ConstraintLayout) bindings[0];
        this.rootLayout5.setTag(null);
        this.orderList.setTag(null);

        setRootTag(root);
        // Only one callback exists, so onClick ignores the sourceId.
        this.mCallback6 = new ClickCallback(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 alone runs every branch of executeBindings, since masks 0xa and 0xd both include
            // it. Bits set earlier are discarded, because the full pass reads the current fields
            // anyway.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int mLocalFieldId, Object object, int fieldId) {
        switch (mLocalFieldId) {
            case 0:
                // Local field 0 is the order list; no other local field is observed.
                return onOrdersChanged((ObservableList<Order>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean handled = true;
        // 1 and 37 are BR.activity and BR.viewModel; a value of the wrong type fails the cast with
        // ClassCastException.
        if (1 == variableId) {
            setActivity((OrderHistoryActivity) variable);
        } else if (37 == variableId) {
            setViewModel((OrderViewModel) variable);
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void setActivity(OrderHistoryActivity Activity) {
        this.mActivity = Activity;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Property ids match the setVariable ids, so property listeners hear of the change under
        // the same number.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(OrderViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both fields are read once, so the whole pass works on one pair even if a setter runs
        // meanwhile.
        OrderHistoryActivity activity = mActivity;
        OrderViewModel viewModel = mViewModel;
        ObservableList<Order> orderListViewModelOrderListGetterResult = null;
        ActivityBinder activityBindPresenterAndroidViewViewmBoundItemJpCoSydatoCrmAdkUiOrderOrderViewModelPresenter = null;
        // The binder is created lazily and reused, so the RecyclerView handler keeps the same
        // object across rebinds.
        if ((dirtyFlags & 0xaL) != 0 && activity != null) {
            ActivityBinder binder = mCallbackJpCoSydatoCrmAdkUiOrderOrderViewModelPresenter;
            if (binder == null) {
                binder = new ActivityBinder();
                mCallbackJpCoSydatoCrmAdkUiOrderOrderViewModelPresenter = binder;
            }
            // setValue returns null when the activity is null. The item layout is then set with no
            // handler.
            activityBindPresenterAndroidViewViewmBoundItemJpCoSydatoCrmAdkUiOrderOrderViewModelPresenter = binder.setValue(activity);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // A null view model leaves the list null, so updateRegistration drops the old list's
            // listener and its changes stop marking this binding.
            if (viewModel != null) {
                orderListViewModelOrderListGetterResult = viewModel.getOrderList();
            }
            // After this, changes to the new list reach onFieldChange as local field 0 and set bit
            // 0x1.
            updateRegistration(0, orderListViewModelOrderListGetterResult);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // mCallback6 never changes, so attaching it on the full bind is enough.
            this.emptyIcon.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // The old list mOrders is compared against the new one, and it is refreshed only
            // afterwards.
            RecyclerBindingAdapters.updateItems(this.orderList, mOrders, orderListViewModelOrderListGetterResult);
        }
        // For example, setActivity alone sets 0x2: 0x2 & 0xa is nonzero, so the binder branch and
        // this one run, while the list branches gated by 0xd are skipped.
        if ((dirtyFlags & 0xaL) != 0) {
            RecyclerBindingAdapters.setItemLayoutWithHandler(this.orderList, R.layout.layout_order_history_item, activityBindPresenterAndroidViewViewmBoundItemJpCoSydatoCrmAdkUiOrderOrderViewModelPresenter);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.mOrders = orderListViewModelOrderListGetterResult;
        }
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // The empty icon acts as a back button. Nothing happens before an activity is set.
        OrderHistoryActivity activity = mActivity;
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Marks the order list as changed.
     */
    private boolean onOrdersChanged(ObservableList<Order> viewModelOrderList, int fieldId) {
        // Only fieldId 0 sets the flag; any other id returns false and leaves the flags untouched.
        switch (fieldId) {
            // 0 stands for any property
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Adapts the activity's bindItem to DataBindingHandler. bind throws NullPointerException if it
     * is called after setValue(null).
     */
    public static class ActivityBinder implements DataBindingHandler {

        private OrderHistoryActivity value;

        /**
         * Forwards the item binding to the activity.
         */
        @Override
        public void bind(ViewDataBinding callbackArg0, Object callbackArg1, int callbackArg2) {
            // Called by the RecyclerView handler for each item with its binding, the item and an
            // int, all passed to the activity unchanged.
            this.value.bindItem(callbackArg0, callbackArg1, callbackArg2);
        }

        public ActivityBinder setValue(OrderHistoryActivity value) {
            this.value = value;
            // executeBindings calls this only with a non-null activity, so from there it always
            // returns the binder itself.
            return value == null ? null : this;
        }
    }
}
