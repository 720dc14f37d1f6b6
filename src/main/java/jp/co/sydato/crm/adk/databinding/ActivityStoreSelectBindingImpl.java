/*
 * Drives the store selection screen from a CartViewModel, a selected flag and a
 * StoreSelectActivity through dirty bits: 0x1 store list, 0x2 selected store, 0x4 activity, 0x8
 * cart, 0x10 selected, 0x20 full rebind. Setters and observable callbacks set bits and request a
 * rebind. executeBindings takes and clears the bits, re-registers on the cart's two observables,
 * and updates only the views whose mask overlaps. It keeps the previous store list between passes,
 * so the adapter receives both the old and the new list.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import jp.co.sydato.crm.adk.data.service.Store;
import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.cart.CartViewModel;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.sydato.crm.adk.ui.databinding.DataBindingHandler;
import jp.co.sydato.crm.adk.ui.databinding.RecyclerBindingAdapters;
import jp.co.sydato.crm.adk.ui.order.StoreSelectActivity;
import jp.co.tullys.app.R;

/**
 * Binds the store selection screen: the orderable store list, the confirm button, the empty text
 * and the back icon, which calls the activity.
 */
public class ActivityStoreSelectBindingImpl extends ActivityStoreSelectBinding implements ClickCallback.ClickCallbackListener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 7 to 9 are reached by id. The other slots of the 10-slot array are the views whose
        // tags the constructor clears.
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.tvTitle, 8);
        sViewsWithIds.put(R.id.btn_location, 9);
    }
    /**
     * The list bound in the previous pass, given to setItems together with the new one.
     */
    private androidx.databinding.ObservableList<Store> storeList;
    private ActivityStoreSelectBindingImpl.StoreRebindCallback rebindCallback;
    /**
     * The constructor's invalidateAll replaces this with 0x20, and all reads and writes hold the
     * instance lock.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout containerLayout;
    private final TextView emptyText;
    private final View.OnClickListener backClickListener;

    public ActivityStoreSelectBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityStoreSelectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 local fields: 0 for the orderable store list and 1 for the selected store field. Slot
        // order must match the base constructor, so slot 7 (toolbar) becomes rootLayout and slot 8
        // (tvTitle) becomes subtitleView.
        super(bindingComponent, root, 2
            , (ImageView) bindings[1]
            , (MaterialCardView) bindings[4]
            , (Button) bindings[6]
            , (FloatingActionButton) bindings[9]
            , (RecyclerView) bindings[2]
            , (ConstraintLayout) bindings[7]
            , (TextView) bindings[5]
            , (TextView) bindings[8]
            );
        this.iconView.setTag(null);
        this.cardView.setTag(null);
        this.btnConfirm.setTag(null);
        this.containerLayout = (ConstraintLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.emptyText = (TextView) bindings[3];
        this.emptyText.setTag(null);
        this.recyclerView.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // Source id 1 is the back icon; the callback routes clicks to onClick.
        backClickListener = new ClickCallback(this, 1);
        // Comes after the listener is built, so the first full pass can attach it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 lies in every mask used by executeBindings (0x24, 0x29, 0x2a, 0x30), so the
                // next pass refreshes all views.
                mDirtyFlags = 0x20L;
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
        // 1 is activity, 37 is cart and 12 is selected; other ids return false.
        if (1 == variableId) {
            setActivity((StoreSelectActivity) variable);
        }
        else if (37 == variableId) {
            setCart((CartViewModel) variable);
        }
        else if (12 == variableId) {
            setSelected((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(StoreSelectActivity Activity) {
        this.activity = Activity;
        synchronized(this) {
            // 0x4 appears only in mask 0x24, so a new activity only replaces the row binder.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setSelected(Boolean Selected) {
        this.selected = Selected;
        synchronized(this) {
            // 0x10 appears only in mask 0x30, so it only changes whether the confirm button is
            // enabled.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setCart(CartViewModel Cart) {
        this.cart = Cart;
        synchronized(this) {
            // 0x8 is the cart bit, part of both 0x29 (stores) and 0x2a (selected store).
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the slot passed to updateRegistration: 0 for the store list and 1
        // for the selected store.
        switch (localFieldId) {
            case 0 :
                return onChangeStoreList((androidx.databinding.ObservableList<Store>) object, fieldId);
            case 1 :
                return onChangeSelectedStore((androidx.databinding.ObservableField<Store>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStoreList(androidx.databinding.ObservableList<Store> StoreList, int fieldId) {
        // Field id 0 is the whole-value change notice. Setting 0x1 reruns the 0x29 work, which
        // rechecks emptiness and updates the rows.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSelectedStore(androidx.databinding.ObservableField<Store> SelectedStore, int fieldId) {
        // 0x2 reruns only the 0x2a work, so confirm and title visibility follow the selected
        // store.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId , View callbackArg_0) {
        StoreSelectActivity activity = this.activity;
        boolean activityJavaLangObjectNull = false;
        // The click is ignored while no activity is set.
        activityJavaLangObjectNull = (activity) != (null);
        if (activityJavaLangObjectNull) {
            activity.onBackPressed();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copying and zeroing the flags together lets changes made during this pass set new bits
        // for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        StoreSelectActivity activity = this.activity;
        CartViewModel cart = this.cart;
        Boolean selected = this.selected;
        // 0x24 is the activity bit 0x4 plus invalidate-all; only then is the item binder rebuilt.
        long activityDirty = 0x24L & dirtyFlags;
        androidx.databinding.ObservableList<Store> cartOrderableStores = null;
        ActivityStoreSelectBindingImpl.StoreRebindCallback itemBinder;
        if (activityDirty != 0 && activity != null) {
            // One callback object is reused and only its activity is swapped.
            ActivityStoreSelectBindingImpl.StoreRebindCallback callback = rebindCallback;
            if (callback == null) {
                callback = new ActivityStoreSelectBindingImpl.StoreRebindCallback();
                rebindCallback = callback;
            }
            itemBinder = callback.withActivity(activity);
        } else {
            itemBinder = null;
        }
        boolean selectedBoolean = false;
        boolean cartSelectedStoreNotNull;
        boolean cartSelectedStoreNull;
        boolean cartOrderableStoresEmpty;
        boolean cartOrderableStoresNotEmpty;

        // 0x2b is list (0x1), selected store (0x2), cart (0x8) and invalidate-all.
        if ((dirtyFlags & 0x2bL) != 0) {
            // Example with a cart whose list holds 3 stores: empty is false, so the card and list
            // show and the empty text is gone. With 0 stores it is the other way round.
            if ((dirtyFlags & 0x29L) != 0) {
                if (cart != null) {
                    cartOrderableStores = cart.getOrderableStores();
                } else {
                    cartOrderableStores = null;
                }
                // Registering null drops the listener on a previous cart's list.
                updateRegistration(0, cartOrderableStores);
                if (cartOrderableStores != null) {
                    cartOrderableStoresEmpty = cartOrderableStores.isEmpty();
                } else {
                    // A null list counts as not empty, so the card and list stay visible and the
                    // empty text hides.
                    cartOrderableStoresEmpty = false;
                }
                cartOrderableStoresNotEmpty = !cartOrderableStoresEmpty;
            } else {
                // These defaults never reach the views, because those views are written only when
                // 0x29 matches.
                cartOrderableStores = null;
                cartOrderableStoresEmpty = false;
                cartOrderableStoresNotEmpty = false;
            }
            if ((dirtyFlags & 0x2aL) != 0) {
                androidx.databinding.ObservableField<Store> cartSelectedStore;
                if (cart != null) {
                    cartSelectedStore = cart.getSelectedStore();
                } else {
                    cartSelectedStore = null;
                }
                // A missing cart or field unregisters the old field here. The value then counts as
                // null, so confirm hides and the title shows.
                updateRegistration(1, cartSelectedStore);
                Store cartSelectedStoreValue = null;
                if (cartSelectedStore != null) {
                    cartSelectedStoreValue = cartSelectedStore.get();
                }
                cartSelectedStoreNull = cartSelectedStoreValue == null;
                cartSelectedStoreNotNull = cartSelectedStoreValue != null;
            } else {
                cartSelectedStoreNotNull = false;
                cartSelectedStoreNull = false;
            }
        } else {
            cartSelectedStoreNotNull = false;
            cartSelectedStoreNull = false;
            cartOrderableStoresEmpty = false;
            cartOrderableStoresNotEmpty = false;
        }
        long selectedDirty = dirtyFlags & 0x30L;
        if (selectedDirty != 0) {
            // A null Boolean unboxes to false, leaving the confirm button disabled.
            selectedBoolean = safeUnbox(selected);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // The listener is set only on a full invalidate since it never changes.
            this.iconView.setOnClickListener(backClickListener);
        }
        long storesDirty = dirtyFlags & 0x29L;
        if (storesDirty != 0) {
            BindingAdaptersKt.setVisibleOrGone(this.cardView, cartOrderableStoresNotEmpty);
            BindingAdaptersKt.setVisibleOrGone(this.emptyText, cartOrderableStoresEmpty);
            BindingAdaptersKt.setVisibleOrGone(this.recyclerView, cartOrderableStoresNotEmpty);
            // updateItems gets the list from the previous pass in storeList together with the new
            // one.
            RecyclerBindingAdapters.updateItems(this.recyclerView, storeList, cartOrderableStores);
        }
        if (selectedDirty != 0) {
            // Enabled follows the selected flag, while visibility below follows the selected
            // store, so the button can be shown yet disabled.
            this.btnConfirm.setEnabled(selectedBoolean);
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            // Confirm shows only with a selected store; the title shows only without one.
            BindingAdaptersKt.setVisibleOrGone(this.btnConfirm, cartSelectedStoreNotNull);
            BindingAdaptersKt.setVisibleOrGone(this.titleView, cartSelectedStoreNull);
        }
        if (activityDirty != 0) {
            // itemBinder is null when the activity is null, so the list then gets no binder.
            RecyclerBindingAdapters.setItemBinder(this.recyclerView, R.layout.layout_store_item, itemBinder);
        }
        // Runs after updateItems. Doing it earlier would pass the new list as both arguments.
        if (storesDirty != 0) {
            // remembered so the next pass can hand the previous list to the adapter
            storeList = cartOrderableStores;
        }
    }

    /**
     * Forwards each row bind to the activity; withActivity returns null for a null activity so no
     * binder is set.
     */
    public static class StoreRebindCallback implements DataBindingHandler { 
        /**
         * Set by withActivity. If a later pass finds no activity, this keeps the previous one, but
         * that pass hands null to setItemBinder instead.
         */
        private StoreSelectActivity activity;
        public StoreRebindCallback withActivity(StoreSelectActivity activity) {
            this.activity = activity;
            return this.activity == null ? null : this;
        }
        @Override
        public void bind(ViewDataBinding binding, Object item, int position) {
            // Assumes withActivity was given a non-null activity; a null one throws here.
            activity.bindStoreItem(binding, item, position);
        }
    }
}
