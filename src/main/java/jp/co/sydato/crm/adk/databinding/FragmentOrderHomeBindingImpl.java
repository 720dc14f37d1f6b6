/*
 * Binds a CartViewModel to the order home layout. It fills in the store's address, name and
 * pick-up time and decides whether those views show. It also shows a no-store view, sets whether
 * the button behind btnMenu is enabled, and sets the isHistory flag on the two included order type
 * bindings. Setters and observable callbacks only OR bits into mDirtyFlags under the object lock
 * and request a rebind. executeBindings later takes and clears those bits, reads the cart's
 * currentStore and orderType holders, moves the observers in slots 0 and 1 onto them, and writes
 * only the views whose masks match. The two included bindings keep their own dirty state, so
 * invalidateAll and hasPendingBindings also consult them, and executeBindings runs them last.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.card.MaterialCardView;

import jp.co.sydato.crm.adk.data.service.OrderType;
import jp.co.sydato.crm.adk.data.service.Store;
import jp.co.sydato.crm.adk.ui.cart.CartViewModel;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.tullys.app.R;

/**
 * Binds the cart summary layout: the current store's name, address and pick-up time, the two
 * included order type views, and the remove button, all driven by one CartViewModel.
 */
public class FragmentOrderHomeBindingImpl extends FragmentOrderHomeBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Nineteen binding slots; slot 1 holds two includes of the same layout at slots 7 and 8,
        // so both are LayoutOrderTypeSelectableBinding and differ only by index.
        sIncludes = new ViewDataBinding.IncludedLayouts(19);
        sIncludes.setIncludes(1, 
            new String[] {"layout_order_type_selectable", "layout_order_type_selectable"},
            new int[] {7, 8},
            new int[] {R.layout.layout_order_type_selectable,
                R.layout.layout_order_type_selectable});
        // Maps view ids that have no expressions to fixed binding indexes 9 to 18; mapBindings
        // puts each view at its index so the constructor casts below can find it.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_subtitle_store, 9);
        sViewsWithIds.put(R.id.btn_store, 10);
        sViewsWithIds.put(R.id.ic_arrow, 11);
        sViewsWithIds.put(R.id.tv_subtitle_order_type, 12);
        sViewsWithIds.put(R.id.tv_subtitle_order, 13);
        sViewsWithIds.put(R.id.spacer, 14);
        sViewsWithIds.put(R.id.divider, 15);
        sViewsWithIds.put(R.id.tv_footer_subtitle, 16);
        sViewsWithIds.put(R.id.tv_footer, 17);
        sViewsWithIds.put(R.id.btn_history, 18);
    }
    /**
     * Starts at all bits set so a pass before invalidateAll would still refresh everything.
     */
    private long mDirtyFlags = -1L;
    /**
     * The root ScrollView sits at index 0 and the container holding both includes at index 1; they
     * are kept only so their tags can be cleared.
     */
    private final ScrollView scrollView;
    private final ConstraintLayout constraintContainer;

    /**
     * Resolves all 19 slots from the inflated root in one mapBindings pass and hands the array to
     * the private constructor.
     */
    public FragmentOrderHomeBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentOrderHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observed local fields, ids 0 to 3, matching the cases in
        // onFieldChange.
        super(bindingComponent, root, 4
            , (LayoutOrderTypeSelectableBinding) bindings[7]
            , (Button) bindings[18]
            , (Button) bindings[6]
            , (MaterialCardView) bindings[10]
            , (LayoutOrderTypeSelectableBinding) bindings[8]
            , (View) bindings[15]
            , (ImageView) bindings[11]
            , (View) bindings[14]
            , (TextView) bindings[17]
            , (TextView) bindings[16]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[5]
            , (TextView) bindings[2]
            , (TextView) bindings[13]
            , (TextView) bindings[12]
            , (TextView) bindings[9]
            );
        // Ties each included binding to this parent so the include is handled as a child of this
        // binding.
        this.setContainedBinding(btnEatIn);
        this.btnMenu.setTag(null);
        this.setContainedBinding(btnTakeOut);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.constraintContainer = (ConstraintLayout) bindings[1];
        this.constraintContainer.setTag(null);
        this.quantity.setTag(null);
        this.total.setTag(null);
        this.subtitle.setTag(null);
        this.detail.setTag(null);
        // invalidateAll runs only after every field is assigned, so the first pass can safely
        // touch the included bindings and all views.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the invalidate-all bit; the masks 0x31, 0x32 and 0x33 in executeBindings
                // all include it, so every view is rewritten.
                mDirtyFlags = 0x20L;
        }
        // Included bindings keep their own dirty state and must be invalidated separately.
        btnEatIn.invalidateAll();
        btnTakeOut.invalidateAll();
        requestRebind();
    }

    /**
     * Reports work if this binding or either include has unprocessed bits; the own flags are
     * checked under the lock, the includes outside it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (btnEatIn.hasPendingBindings()) {
            return true;
        }
        if (btnTakeOut.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 39 is the cart variable id; any other id is rejected so the caller can try another
        // binding.
        if (39 == variableId) {
            setCart((CartViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Accepts null; executeBindings then sees no store and no order type, so the store views hide,
     * detail shows and the button is disabled.
     */
    @Override
    public void setCart(CartViewModel Cart) {
        this.cart = Cart;
        synchronized(this) {
            // 0x10 marks the cart itself as replaced, which is also in every mask and forces all
            // store and order type reads again.
            mDirtyFlags |= 0x10L;
        }
        // Notifies listeners of property 39 before scheduling the pass, so observers of the cart
        // property hear about the swap even if the rebind is deferred.
        notifyPropertyChanged(39);
        super.requestRebind();
    }

    /**
     * Dispatches by registration slot; returning true tells the framework the change matters and a
     * rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStoreLiveData((androidx.databinding.ObservableField<Store>) object, fieldId);
            case 1 :
                return onChangeOrderTypeLiveData((androidx.databinding.ObservableField<OrderType>) object, fieldId);
            case 2 :
                return onChangeStoreSelectedView((LayoutOrderTypeSelectableBinding) object, fieldId);
            case 3 :
                return onChangeOrderTypeSelectedView((LayoutOrderTypeSelectableBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, a change of the whole value, marks the store dirty; other property ids are
     * ignored.
     */
    private boolean onChangeStoreLiveData(androidx.databinding.ObservableField<Store> CartCurrentStore, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule as the store handler: only a whole-value change counts, and it sets 0x2, which the
     * order type masks 0x32 and 0x33 pick up.
     */
    private boolean onChangeOrderTypeLiveData(androidx.databinding.ObservableField<OrderType> cartOrderType, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x4, which hasPendingBindings reports until the next pass clears the flags.
     */
    private boolean onChangeStoreSelectedView(LayoutOrderTypeSelectableBinding StoreSelectedView, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x8 with the same whole-value rule as the other handlers.
     */
    private boolean onChangeOrderTypeSelectedView(LayoutOrderTypeSelectableBinding OrderTypeSelectedView, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Computes every value from the snapshot without holding the lock, so setters running during
     * the pass only schedule another one.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the field once, so a setCart during the pass cannot mix values from two carts.
        CartViewModel cart = this.cart;
        // 0x33 covers the store (0x1), order type (0x2), cart (0x10) and invalidate-all (0x20)
        // bits.
        long storeOrOrderTypeDirty = dirtyFlags & 0x33L;
        // storeVisible is always reassigned below; removeEnabled stays false unless an order type
        // is present.
        boolean storeVisible = true;
        androidx.databinding.ObservableField<Store> cartCurrentStore = null;
        boolean removeEnabled = false;
        Store cartCurrentStoreValue;
        boolean cartCurrentStoreIsNotNull;
        String pickUpTimeText;
        String storeNameText;
        boolean isEatIn;
        boolean isTakeOut;
        boolean cartOrderTypeNotNull;
        boolean cartCurrentStoreNull;
        String cartCurrentStoreAddress;
        // When none of the store, order type, cart or full-rebind bits is set, all values stay at
        // their defaults, no view of this layout is written, and only the includes are executed.
        if (storeOrOrderTypeDirty != 0L) {
            // The store texts are built only for the store, cart or full-rebind bits (0x31); an
            // order type change alone leaves them null and unwritten.
            if ((dirtyFlags & 0x31L) != 0L) {
                if (cart != null) {
                    // The holder is taken from the cart rather than the store value, so the
                    // observer in slot 0 fires when the cart later puts a different store into it.
                    cartCurrentStore = cart.getCurrentStore();
                } else {
                    cartCurrentStore = null;
                }
                // Registration moves the observer to the current holder, so a new cart's store is
                // followed and the old one is dropped.
                updateRegistration(0, cartCurrentStore);
                if (cartCurrentStore != null) {
                    cartCurrentStoreValue = cartCurrentStore.get();
                } else {
                    cartCurrentStoreValue = null;
                }
                cartCurrentStoreIsNotNull = cartCurrentStoreValue != null;
                cartCurrentStoreNull = cartCurrentStoreValue == null;
                String cartCurrentStoreWaitingRange;
                String cartCurrentStoreName;
                if (cartCurrentStoreValue != null) {
                    cartCurrentStoreAddress = cartCurrentStoreValue.getAddress();
                    cartCurrentStoreWaitingRange = cartCurrentStoreValue.getWaitingRange();
                    cartCurrentStoreName = cartCurrentStoreValue.getName();
                } else {
                    cartCurrentStoreWaitingRange = null;
                    cartCurrentStoreName = null;
                    cartCurrentStoreAddress = null;
                }
                // With no store the text becomes the prefix, a space and "null"; the views are
                // hidden by storeVisible in that case.
                pickUpTimeText = subtitle.getResources().getString(R.string.store_pick_up_time) + " " + cartCurrentStoreWaitingRange;
                // The name comes before the suffix resource, the reverse of the pick-up time,
                // where the prefix comes first.
                storeNameText = cartCurrentStoreName + total.getResources().getString(R.string.order_store_name_suffix);
            } else {
                cartCurrentStoreIsNotNull = false;
                cartCurrentStoreNull = false;
                cartCurrentStore = null;
                pickUpTimeText = null;
                storeNameText = null;
                cartCurrentStoreValue = null;
                cartCurrentStoreAddress = null;
            }
            // Read even on a store-only pass, because its value decides between bits 0x40 and 0x80
            // and so affects visibility and the button.
            androidx.databinding.ObservableField<OrderType> cartOrderType;
            if (cart != null) {
                cartOrderType = cart.getOrderType();
            } else {
                cartOrderType = null;
            }
            // Registered on every store or order type change, even when only the store changed, so
            // the observer always matches the current cart.
            updateRegistration(1, cartOrderType);
            OrderType cartOrderTypeGetValue = null;
            if (cartOrderType != null) {
                cartOrderTypeGetValue = cartOrderType.get();
            }
            // Identity comparison against the enum constants, so a null or any other order type
            // leaves both flags false.
            if ((dirtyFlags & 0x32L) != 0L) {
                isEatIn = cartOrderTypeGetValue == OrderType.EatIn;
                isTakeOut = cartOrderTypeGetValue == OrderType.TakeOut;
            } else {
                isEatIn = false;
                isTakeOut = false;
            }
            cartOrderTypeNotNull = cartOrderTypeGetValue != null;
            // Picks bit 0x80 or 0x40 only within this pass, never stored back into mDirtyFlags.
            if (storeOrOrderTypeDirty != 0L) {
                if (cartOrderTypeNotNull) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
        } else {
            cartCurrentStoreNull = false;
            cartOrderTypeNotNull = false;
            isEatIn = false;
            isTakeOut = false;
            cartCurrentStoreIsNotNull = false;
            cartCurrentStoreAddress = null;
            pickUpTimeText = null;
            storeNameText = null;
            cartCurrentStoreValue = null;
        }
        // 0x80: an order type is chosen, so the store is read again for the visibility
        if ((dirtyFlags & 0x80L) != 0L) {
            // On an order-type-only pass cartCurrentStore was left null above, so it is read again
            // here to decide visibility from the real store.
            if (cart != null) {
                cartCurrentStore = cart.getCurrentStore();
            }
            updateRegistration(0, cartCurrentStore);
            // Falls back to the value read above when the holder is null, which is then also null,
            // so the store hides.
            if ((cartCurrentStore != null ? cartCurrentStore.get() : cartCurrentStoreValue) == null) {
                storeVisible = false;
            }
        } else {
            // Without an order type the store views follow only whether a store exists.
            storeVisible = cartCurrentStoreIsNotNull;
        }
        // Same mask as storeOrOrderTypeDirty; the 0x40 and 0x80 bits added meanwhile fall outside
        // it and change nothing.
        long removeButtonDirty = dirtyFlags & 0x33L;
        // The remove button is enabled only when both an order type and a store are present;
        // otherwise it stays false.
        if (removeButtonDirty != 0L && cartOrderTypeNotNull) {
            removeEnabled = storeVisible;
        }
        // Example: order type EatIn with bit 0x2 set gives btnEatIn isHistory true and btnTakeOut
        // false.
        if ((dirtyFlags & 0x32L) != 0L) {
            this.btnEatIn.setIsHistory(isEatIn);
            this.btnTakeOut.setIsHistory(isTakeOut);
        }
        if (removeButtonDirty != 0L) {
            this.btnMenu.setEnabled(removeEnabled);
        }
        // detail shows exactly when the address, name and pick-up time views hide, since
        // storeVisible is true only for a non-null store on this path.
        if ((dirtyFlags & 0x31L) != 0L) {
            TextViewBindingAdapter.setText(this.quantity, cartCurrentStoreAddress);
            BindingAdaptersKt.setVisibleOrGone(this.quantity, storeVisible);
            TextViewBindingAdapter.setText(this.total, storeNameText);
            BindingAdaptersKt.setVisibleOrGone(this.total, storeVisible);
            TextViewBindingAdapter.setText(this.subtitle, pickUpTimeText);
            BindingAdaptersKt.setVisibleOrGone(this.subtitle, storeVisible);
            BindingAdaptersKt.setVisibleOrGone(this.detail, cartCurrentStoreNull);
        }
        // Included views are bound after the parent so they see the isHistory values just set.
        executeBindingsOn(btnEatIn);
        executeBindingsOn(btnTakeOut);
    }
}
