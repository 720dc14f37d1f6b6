/*
 * Binds the benefit screen. The view model's benefits list drives the recycler view and decides
 * whether the list or the empty text is visible. Its beans field drives the points text of the
 * included header, and the activity handles list items and back clicks. Setters and observed field
 * changes only set bits in containerLayout and request a rebind; executeBindings then copies and
 * clears those bits, rebinds the views whose masks match, registers listeners on the current
 * observable fields and finally flushes the header binding. The header is a contained binding, so
 * invalidation and pending state also cover it.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.sydato.crm.adk.data.service.BeansData;
import jp.co.sydato.crm.adk.data.service.ExchangeItem;
import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.bean.benefit.BenefitActivity;
import jp.co.sydato.crm.adk.ui.bean.benefit.BenefitViewModel;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.sydato.crm.adk.ui.databinding.DataBindingHandler;
import jp.co.sydato.crm.adk.ui.databinding.RecyclerBindingAdapters;
import jp.co.sydato.crm.adk.util.PriceFormatter;
import jp.co.tullys.app.R;

/**
 * Data binding for the benefit screen: it shows the exchange item list or an empty-state text,
 * shows the available points in the included header, and routes back clicks to the activity.
 */
public class BenefitActivityBindingImpl extends BenefitActivityBinding implements ClickCallback.ClickCallbackListener {
    /**
     * Describes the single include, the header layout placed under slot 3, for mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts IncludedLayouts;
    private static final SparseIntArray ViewIds;
    private final ConstraintLayout rootLayout;
    private final NestedScrollView nestedScrollView;
    private final ConstraintLayout scrollView;
    /**
     * Holds the click listener for the back image, created once with callback id 1 in the
     * constructor.
     */
    private final View.OnClickListener dirtyFlags;
    /**
     * Created on the first pass that has an activity and then reused, so the recycler keeps
     * getting the same handler object.
     */
    private ActivityClickHandler activityClickHandler;
    // Dirty bits: 1 list, 2 header, 4 beans, 8 activity, 16 view model, 32 invalidate all
    private long containerLayout;

    static {
        // Slot 3 holds the included header binding at index 6, and toolbar and tvTitle are mapped
        // to slots 7 and 8; mapBindings fills an array of 9 from these tables.
        IncludedLayouts = new ViewDataBinding.IncludedLayouts(9);
        IncludedLayouts.setIncludes(3, new String[]{"beans_point_header"}, new int[]{6}, new int[]{R.layout.beans_point_header});
        ViewIds = new SparseIntArray();
        ViewIds.put(R.id.toolbar, 7);
        ViewIds.put(R.id.tvTitle, 8);
    }

    public BenefitActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Nine slots: 0 to 6 come from the layout and the include, and 7 and 8 from the two ids in
        // ViewIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, IncludedLayouts, ViewIds));
    }

    private BenefitActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields are observed: 0 is the item list, 1 is the included header and 2 is
        // the beans field. These indices must match onFieldChange and the updateRegistration
        // calls.
        super(bindingComponent, root, 3, (ImageView) bindings[1], (BeansPointHeaderBinding) bindings[6], (RecyclerView) bindings[4]
                , (TextView) bindings[5], (ConstraintLayout) bindings[7], (TextView) bindings[8]);
        // All bits start set, so the first pass treats everything as dirty.
        this.containerLayout = -1L;
        // Clears the tag on each view this binding touches, and setRootTag then tags the root with
        // this binding.
        this.mImageView.setTag(null);
        // The header is registered as a contained binding, so its own changes reach this binding
        // and it rebinds along with it.
        setContainedBinding(this.mToolbar);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nestedScrollView = (NestedScrollView) bindings[2];
        this.nestedScrollView.setTag(null);
        this.scrollView = (ConstraintLayout) bindings[3];
        this.scrollView.setTag(null);
        this.mRecyclerView.setTag(null);
        this.mTitleText.setTag(null);
        setRootTag(root);
        // There is one listener for the back image, and id 1 is passed back to onClick.
        this.dirtyFlags = new ClickCallback(this, 1);
        // Runs after the click listener exists, so the first pass, flagged with bit 32, attaches
        // it.
        invalidateAll();
    }

    /**
     * A change to the header binding only marks bit 2. No step in executeBindings tests that bit
     * alone, so it only keeps hasPendingBindings true until the next pass.
     */
    private boolean onChangeIncludedLayout(BeansPointHeaderBinding t, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.containerLayout |= 2;
            }

            return true;
        }
        return false;
    }

    /**
     * Bit 4 makes the points text be recomputed; other field ids are ignored.
     */
    private boolean onChangeBeansData(androidx.databinding.ObservableField<BeansData> n, int dirtyFlags1) {
        if (dirtyFlags1 == 0) {
            synchronized (this) {
                this.containerLayout |= 4;
            }

            return true;
        }
        return false;
    }

    /**
     * Bit 1 makes the list, its visibility and the empty text be refreshed on the next pass.
     */
    private boolean onChangeExchangeItems(androidx.databinding.ObservableField<List<ExchangeItem>> n, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.containerLayout |= 1;
            }

            return true;
        }
        return false;
    }

    /**
     * This sets only the invalidate-all bit. The masks below (40, 49, 52, 53) all include 32, so
     * every branch still runs. It also invalidates the header so that it redraws too.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.containerLayout = 32;
        }

        this.mToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the registrations: 0 is the benefits list, 1 the header binding and 2
        // the beans field. Any other slot returns false.
        switch (localFieldId) {
            case 0:
                return this.onChangeExchangeItems((androidx.databinding.ObservableField<List<ExchangeItem>>) object, fieldId);
            case 1:
                return this.onChangeIncludedLayout((BeansPointHeaderBinding) object, fieldId);
            case 2:
                return this.onChangeBeansData((androidx.databinding.ObservableField<BeansData>) object, fieldId);
        }

        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only ids 1 (activity) and 37 (view model) are handled. Other ids return false and leave
        // the binding unchanged.
        boolean temp = false;

        if (1 == variableId) {
            this.setActivity((BenefitActivity) variable);
            temp = true;
        } else if (37 == variableId) {
            this.setBenefitViewModel((BenefitViewModel) variable);
            temp = true;
        }

        return temp;
    }

    @Override
    public void setActivity(BenefitActivity activity) {
        // Bit 8 later rebuilds the item handler; it does not touch the list or the points.
        this.mActivity = activity;
        synchronized (this) {
            this.containerLayout |= 8;
        }

        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setBenefitViewModel(BenefitViewModel benefitViewModel) {
        // Bit 16 is part of masks 53, 49 and 52, so a new view model refreshes the list, the
        // visibility and the points, but not the item handler (mask 40).
        this.mBenefitViewModel = benefitViewModel;
        synchronized (this) {
            this.containerLayout |= 16;
        }

        this.notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    public final void onClick(int p1, View p2) {
        BenefitActivity activity = this.mActivity;

        if (activity != null) {
            activity.onBackClicked();
        }
    }

    @Override
    protected void executeBindings() {
        long containerLayoutTemp;

        synchronized (this) {
            // The flags are copied and cleared under the lock, so a change made during the pass
            // marks the binding dirty again instead of being lost.
            containerLayoutTemp = containerLayout;
            containerLayout = 0;
        }

        BenefitActivity activity = this.mActivity;
        BenefitViewModel vm = this.mBenefitViewModel;
        // 40 = activity (8) + invalidate all (32).
        long activityDirty = 40 & containerLayoutTemp;
        BeansData beansData = null;
        String availablePointText = null;
        ActivityClickHandler clickHandler;

        // The handler is reused across rebinds, and only its activity is swapped. When the
        // activity is null, the item layout gets no handler.
        if (activityDirty != 0 && activity != null) {
            ActivityClickHandler tempClickHandler = this.activityClickHandler;

            if (tempClickHandler == null) {
                tempClickHandler = new ActivityClickHandler();
                this.activityClickHandler = tempClickHandler;
            }

            // attach returns the same handler with its activity replaced, so list items bound
            // after this point call the new activity.
            clickHandler = tempClickHandler.attach(activity);
        } else {
            clickHandler = null;
        }

        List<ExchangeItem> dataList;
        boolean visible;
        boolean visible2;

        // 53 = list (1) + beans (4) + view model (16) + all (32). Nothing in this block is read
        // unless one of these bits is set.
        if ((53 & containerLayoutTemp) != 0) {
            // 49 = list + view model + all. A new view model makes the list be registered and read
            // again.
            if ((49 & containerLayoutTemp) != 0) {
                androidx.databinding.ObservableField<List<ExchangeItem>> n;

                if (vm != null) {
                    n = vm.getBenefitsList();
                } else {
                    n = null;
                }

                // Called even with null, so the list of a previous view model no longer triggers
                // this binding.
                updateRegistration(0, n);

                if (n != null) {
                    dataList = n.get();
                } else {
                    dataList = null;
                }

                // Example: three items give itemCount 3, so visible2 is true and the scroll view
                // holding the list is shown, while mTitleText is hidden.
                int itemCount = 0;

                if (dataList != null) {
                    itemCount = dataList.size();
                }

                // Exactly one of the list and the empty text is visible. A null list counts as
                // empty, like a list of size 0.
                visible2 = itemCount != 0;
                visible = itemCount == 0;
            } else {
                visible = false;
                visible2 = false;
                dataList = null;
            }

            // 52 = beans + view model + all.
            if ((52 & containerLayoutTemp) != 0) {
                androidx.databinding.ObservableField<BeansData> nBeansData;

                if (vm != null) {
                    nBeansData = vm.getBeans();
                } else {
                    nBeansData = null;
                }

                // Slot 2 tracks the current beans field, so later changes to its value reach
                // onChangeBeansData.
                updateRegistration(2, nBeansData);

                if (nBeansData != null) {
                    beansData = nBeansData.get();
                }

                // A missing view model, field or value is shown as 0 points, not as blank.
                int availablePoints = 0;

                if (beansData != null) {
                    availablePoints = beansData.getAvailablePoints();
                }

                // The formatted text goes to the header's title in a step below.
                availablePointText = PriceFormatter.format(availablePoints);
            }
        } else {
            dataList = null;
            visible = false;
            visible2 = false;
        }

        // The listener only needs to be attached once, on a full invalidate.
        if ((32 & containerLayoutTemp) != 0) {
            this.mImageView.setOnClickListener(this.dirtyFlags);
        }

        if ((52 & containerLayoutTemp) != 0) {
            // Uses the same mask as the computation above, and 52 lies inside 53, so
            // availablePointText was always computed in this pass when this runs.
            this.mToolbar.setTitle(availablePointText);
        }

        if ((containerLayoutTemp & 49) != 0) {
            // nestedScrollView shows the list and mTitleText the empty state. Each is set visible
            // or gone from the flags computed above.
            BindingAdaptersKt.setVisibleOrGone(this.nestedScrollView, visible2);
            RecyclerBindingAdapters.setItems(this.mRecyclerView, dataList);
            BindingAdaptersKt.setVisibleOrGone(this.mTitleText, visible);
        }

        if (activityDirty != 0) {
            // Runs whenever bit 8 or 32 is set, even with a null activity, in which case the item
            // layout gets a null handler.
            RecyclerBindingAdapters.setItemLayout(this.mRecyclerView, R.layout.benefit_item, clickHandler);
        }

        // The header's pending changes are flushed in the same pass.
        ViewDataBinding.executeBindingsOn(this.mToolbar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.containerLayout != 0) {
                return true;
            }
        }

        if (this.mToolbar.hasPendingBindings()) {
            return true;
        }

        return false;
    }

    /**
     * This passes the item binding calls of the list to the current activity. Calling bind before
     * attach with an activity will throw, because the field is still null.
     */
    public static class ActivityClickHandler implements DataBindingHandler {
        /**
         * Replaced on every attach; it is the only state the handler holds.
         */
        private BenefitActivity activity;

        public ActivityClickHandler() {
        }

        @Override
        public void bind(ViewDataBinding holder, Object value, int position) {
            // Passes each list item's binding, value and position straight to the activity, which
            // fills in the item.
            this.activity.bindItem(holder, value, position);
        }

        /**
         * It returns null for a null activity, so the adapter gets no handler instead of one that
         * would fail.
         */
        public ActivityClickHandler attach(BenefitActivity activity) {
            this.activity = activity;
            ActivityClickHandler handler;

            if (activity == null) {
                handler = null;
            } else {
                handler = this;
            }

            return handler;
        }
    }
}
