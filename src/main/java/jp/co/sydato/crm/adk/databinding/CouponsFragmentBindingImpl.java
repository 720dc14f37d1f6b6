/*
 * Shows either the coupon list or an empty state, using two variables: the fragment that binds
 * each coupon row and the view model whose coupon list is observed. Setters and list change
 * callbacks only set bits in mDirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits under the lock and touches only the views whose bits are set. The observed
 * list and the ItemBinder are kept between passes, so the recycler can be diffed and the row
 * binder reused.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.sydato.crm.adk.data.service.Coupon;
import jp.co.sydato.crm.adk.ui.coupons.CouponsFragment;
import jp.co.sydato.crm.adk.ui.coupons.CouponsViewModel;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.sydato.crm.adk.ui.databinding.DataBindingHandler;
import jp.co.sydato.crm.adk.ui.databinding.RecyclerBindingAdapters;
import jp.co.tullys.app.R;

/**
 * Binds the coupon list screen: the recycler is shown when the view model's coupon list has items,
 * and the image and title are shown when it is empty or missing. Dirty bits: 0x1 list contents,
 * 0x2 fragment, 0x4 list view model, 0x8 full rebind.
 */
public class CouponsFragmentBindingImpl extends CouponsFragmentBinding {

    /**
     * Both are null because the layout includes no other layouts and every bound view is located
     * by its binding tag rather than by id.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts with every bit set, and the constructor's invalidateAll then narrows it to 0x8 before
     * the first pass.
     */
    private long mDirtyFlags = -1L;
    /**
     * Slot 1 has no field in the superclass, so it is held here, and only its visibility is bound.
     */
    private final NestedScrollView mboundView1;
    // list last handed to the recycler, used to diff against the next one
    private ObservableList<Coupon> coupons;
    /**
     * Created on the first pass that has a non-null fragment and reused after that.
     */
    private ItemBinder itemBinder;

    public CouponsFragmentBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The layout holds 5 bound views, and indices 0 to 4 of the bindings array are cast in the
        // constructor below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private CouponsFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves the single observable slot, which is used for the
        // coupons list.
        super(bindingComponent, root, 1
                , (ConstraintLayout) bindings[0]
                , (ImageView) bindings[3]
                , (RecyclerView) bindings[2]
                , (TextView) bindings[4]
        );
        // Each bound view's tag is cleared once mapBindings has found it.
        this.couponsContainer.setTag(null);
        this.couponImage.setTag(null);
        this.mboundView1 = (NestedScrollView) bindings[1];
        this.mboundView1.setTag(null);
        this.couponList.setTag(null);
        this.couponTitle.setTag(null);
        setRootTag(root);
        // Schedules the first pass, so the views are set even if no variable is ever given.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only 0x8 is set, but every mask tested in executeBindings includes 0x8, so one pass
            // refreshes every view.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the initial 0x8, means a pass is still due.
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the coupons list registered through updateRegistration(0, ...) in
        // executeBindings; no other slot is used here.
        switch (localFieldId) {
            case 0 :
                return onCouponsChanged((ObservableList<Coupon>) object, fieldId);
        }
        return false;
    }
    private boolean onCouponsChanged(ObservableList<Coupon> Coupons, int fieldId) {
        // Only fieldId 0 marks the list dirty, and returning true asks for a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 13 and 37 are the ids the setters below notify with. Any other id returns false, so the
        // caller can tell the variable was not used.
        if (13 == variableId) {
            // A value of another type passed under id 13 throws ClassCastException at this cast.
            setCouponsViewModel((CouponsFragment) variable);
        }
        else if (37 == variableId) {
            setCouponsListViewModel((CouponsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCouponsViewModel(@Nullable CouponsFragment couponsViewModel) {
        this.mCouponsViewModel = couponsViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Observers are notified first and executeBindings is then scheduled. Several setter calls
        // before the next frame merge into one pass, because their bits add up.
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void setCouponsListViewModel(@Nullable CouponsViewModel couponsListViewModel) {
        this.mCouponsListViewModel = couponsListViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed together under the lock. A change that arrives
            // during the pass sets a fresh bit and gets its own pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read into locals once, so the whole pass works with one pair even if a
        // setter replaces a field meanwhile.
        CouponsFragment couponsViewModel = mCouponsViewModel;
        CouponsViewModel couponsListViewModel = mCouponsListViewModel;
        boolean couponsListViewModelCoupons = false;
        int couponsListViewModelCouponsHVal = 0;
        ObservableList<Coupon> couponsListViewModelCoupons1 = null;
        boolean integerValueOf4HVal = false;
        ItemBinder couponListItemBinder = null;

        // 0xa is fragment (0x2) or full rebind (0x8). The same ItemBinder instance is reused and
        // only its target fragment is swapped.
        if ((dirtyFlags & 0xaL) != 0) {
                if (couponsViewModel != null) {
                    if (itemBinder == null) {
                        itemBinder = new ItemBinder();
                    }
                    // When the fragment is null this stays null, and setItemBinding below receives
                    // null.
                    couponListItemBinder = itemBinder.bindItem(couponsViewModel);
                }
        }
        // 0xd is list contents, list view model or full rebind. A null view model registers null,
        // and this drops any observer on the old list.
        if ((dirtyFlags & 0xdL) != 0) {
                if (couponsListViewModel != null) {
                    couponsListViewModelCoupons1 = couponsListViewModel.getCoupons();
                }
                updateRegistration(0, couponsListViewModelCoupons1);

                // A null list counts as size 0, so the empty state is shown.
                if (couponsListViewModelCoupons1 != null) {
                    couponsListViewModelCouponsHVal = couponsListViewModelCoupons1.size();
                }

        // the list is shown when it has coupons, the image and title when it has none
        couponsListViewModelCoupons = couponsListViewModelCouponsHVal != 0;
        // For example, three coupons give size 3: the scroll view is shown and the image and title
        // are hidden. An empty or null list gives 0 and the reverse.
        integerValueOf4HVal = couponsListViewModelCouponsHVal == 0;
        }
        if ((dirtyFlags & 0xdL) != 0) {
            BindingAdaptersKt.setVisibleOrGone(this.couponImage, integerValueOf4HVal);
            BindingAdaptersKt.setVisibleOrGone(this.mboundView1, couponsListViewModelCoupons);
            // The previous list is passed as well, so the adapter can compare the old list with
            // the new one.
            RecyclerBindingAdapters.updateItems(this.couponList, coupons, couponsListViewModelCoupons1);
            BindingAdaptersKt.setVisibleOrGone(this.couponTitle, integerValueOf4HVal);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // Runs only on the fragment or full-rebind bits, so a list change alone leaves the
            // item binding as it was. Each row uses the coupon_item layout.
            RecyclerBindingAdapters.setItemBinding(this.couponList, R.layout.coupon_item, couponListItemBinder);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Updated only after updateItems so the next pass diffs against what the recycler
            // already holds.
            coupons = couponsListViewModelCoupons1;
        }
    }

    /**
     * Forwards item binding to the fragment's bindCouponItem. bind must only be reached after
     * bindItem was given a non-null fragment.
     */
    public static class ItemBinder implements DataBindingHandler {
        /**
         * The fragment that rows are bound through, replaced on each bindItem call.
         */
        private CouponsFragment item;
        @Override
        public void bind(ViewDataBinding binding, Object item, int type) {
            this.item.bindCouponItem(binding, item, type);
        }
        public ItemBinder bindItem(CouponsFragment item) {
            this.item = item;
            // Returns null for a null fragment, so setItemBinding receives null rather than a
            // binder with no target.
            if(this.item==null)
                return null;
            // Returns the same instance, so later passes hand the adapter the object it already
            // holds.
            return this;
        }
    }
}
