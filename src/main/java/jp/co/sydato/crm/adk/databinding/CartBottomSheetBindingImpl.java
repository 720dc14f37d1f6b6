/*
 * Binds the cart payment sheet to three view models: the order view model supplies the selected
 * store and a message, the cart sheet supplies the order location, and the cart view model
 * supplies the cart result. Setters and observed-field callbacks only OR bits into mDirtyFlags and
 * request a rebind. executeBindings later takes and clears those bits under the lock, reads the
 * view models, re-registers the observed fields in slots 0 to 3, and writes only the views whose
 * masks match. Four click callbacks route back into onClick by id, which forwards each tap to a
 * view-model method.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import java.util.ArrayList;

import jp.co.sydato.crm.adk.data.service.Cart;
import jp.co.sydato.crm.adk.data.service.CartResult;
import jp.co.sydato.crm.adk.data.service.Store;
import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.MySpinner;
import jp.co.sydato.crm.adk.ui.cart.CartBottomSheet;
import jp.co.sydato.crm.adk.ui.cart.CartViewModel;
import jp.co.sydato.crm.adk.ui.order.OrderLocation;
import jp.co.sydato.crm.adk.ui.order.OrderViewModel;
import jp.co.tullys.app.R;

/**
 * Cart payment sheet. Bits 0x1 to 0x8 are observed fields (store, message, cart result, order
 * state); 0x10, 0x20 and 0x40 are the order, cart and cart item variables; 0x80 is a full rebind;
 * 0x100 and 0x200 are set locally only.
 */
public class CartBottomSheetBindingImpl extends CartBottomSheetBinding implements ClickCallback.ClickCallbackListener {

    /**
     * No included layouts, so mapBindings fills the array from tagged views and the ids below.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to slots in the bindings array; a view neither tagged nor listed here
     * is not captured.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These ids take slots 8 to 15, after the tagged views at 0 to 7.
        sViewsWithIds.put(R.id.unit, 8);
        sViewsWithIds.put(R.id.text_pay, 9);
        sViewsWithIds.put(R.id.mobile_pay, 10);
        sViewsWithIds.put(R.id.shop_pay, 11);
        sViewsWithIds.put(R.id.text_use, 12);
        sViewsWithIds.put(R.id.text_time, 13);
        sViewsWithIds.put(R.id.time_spinner, 14);
        sViewsWithIds.put(R.id.text_shop, 15);
    }
    // views
    @NonNull
    private final Button buttonPay;
    /**
     * Each callback carries a fixed source id that onClick switches on; the field names do not
     * follow the id order, since mCallback1 carries 3 and mCallback3 carries 1.
     */
    @NonNull
    private final View.OnClickListener mCallback1;
    @NonNull
    private final View.OnClickListener mCallback2;
    @NonNull
    private final View.OnClickListener mCallback3;
    @NonNull
    private final View.OnClickListener mCallback4;

    /**
     * Starts at -1, so hasPendingBindings reports true even before the constructor's invalidateAll
     * replaces it with 0x80.
     */
    private long mDirtyFlags = -1L;

    public CartBottomSheetBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 slots, matching the highest mapped slot, 15, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    /**
     * Each array entry is cast to the view type the base expects, so a layout whose view at one of
     * these slots has another type throws ClassCastException here.
     */
    private CartBottomSheetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four local fields match registration slots 0 to 3 in onFieldChange.
        super(bindingComponent, root, 4
        , (TextView) bindings[5]
        , (ConstraintLayout) bindings[0]
        , (TextView) bindings[10]
        , (TextView) bindings[1]
        , (TextView) bindings[4]
        , (TextView) bindings[11]
        , (TextView) bindings[9]
        , (TextView) bindings[15]
        , (TextView) bindings[13]
        , (TextView) bindings[12]
        , (MySpinner) bindings[14]
        , (TextView) bindings[2]
        , (TextView) bindings[7]
        , (TextView) bindings[6]
        , (TextView) bindings[8]
        );
        // Only the views from tagged slots 0 to 7 have their tags cleared; the views found by id
        // in sViewsWithIds keep theirs.
        this.textCount.setTag(null);
        this.layoutMain.setTag(null);
        // buttonPay exists only in this subclass and is taken from slot 3 after the base fields
        // are set.
        this.buttonPay = (Button) bindings[3];
        this.buttonPay.setTag(null);
        this.textPrice.setTag(null);
        this.layoutShop.setTag(null);
        this.textShopName.setTag(null);
        this.textNote.setTag(null);
        this.textAction.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickCallback(this, 3);
        mCallback2 = new ClickCallback(this, 4);
        mCallback3 = new ClickCallback(this, 1);
        mCallback4 = new ClickCallback(this, 2);
        // Resets the flags to 0x80 and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 appears in every mask (0x93, 0xa8, 0xc4, 0x91, 0x92), so a full rebind
                // refreshes every view.
                mDirtyFlags = 0x80L;
        }
        // requestRebind is called after leaving the lock; executeBindings takes the same lock
        // itself to read and clear the flags.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending work, including the 0x80 left by the constructor until the
        // first pass runs.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any other id, so the caller can tell the variable is not part of this
        // layout.
        boolean variableSet = true;
        // Ids 29, 11 and 37 must equal those sent by notifyPropertyChanged in the matching
        // setters.
        if (29 == variableId) {
            // Casts without a check, so a value of the wrong type under a known id throws
            // ClassCastException.
            setOrderViewModel((OrderViewModel) variable);
        }
        else if (11 == variableId) {
            setCartViewModel((CartBottomSheet) variable);
        }
        else if (37 == variableId) {
            setCartItemViewModel((CartViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCartViewModel(@Nullable CartBottomSheet CartViewModel) {
        // The field is written before the dirty bit is set, so the pass this call schedules reads
        // the new value.
        this.mCartViewModel = CartViewModel;
        // 0x20 lies only in the 0xa8 mask, so a new sheet re-reads the order state and updates the
        // two selected states, nothing else.
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        // Id 11 matches the branch in setVariable that routes here.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setOrderViewModel(@Nullable OrderViewModel OrderViewModel) {
        this.mOrderViewModel = OrderViewModel;
        // 0x10 lies in 0x93, 0x91 and 0x92, so a new order view model refreshes both the store
        // name and the action text.
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    public void setCartItemViewModel(@Nullable CartViewModel CartItemViewModel) {
        this.mCartItemViewModel = CartItemViewModel;
        // 0x40 lies only in 0xc4, so a new cart view model redoes the item count, total and pay
        // button state.
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers follow updateRegistration in executeBindings: 0 store, 1 message, 2 cart
        // result, 3 order state.
        switch (localFieldId) {
            case 0 :
                return onChangeStore((ObservableField<Store>) object, fieldId);
            case 1 :
                return onChangeNoteText((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeCartResult((ObservableField<CartResult>) object, fieldId);
            case 3 :
                return onChangeCartItemsResult((ObservableField<OrderLocation>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStore(ObservableField<Store> Store, int fieldId) {
        // fieldId 0 is the whole-object change that ObservableField sends on set; any other id is
        // ignored and returns false, so no rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x1 pairs with the 0x91 mask, so only the store name text is rebuilt.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNoteText(ObservableField<String> NoteText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x2 pairs with the 0x92 mask, so only the action text is rebuilt.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCartResult(ObservableField<CartResult> CartResult, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x4 pairs with the 0xc4 mask: count, total and pay button.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCartItemsResult(ObservableField<OrderLocation> CartItemsResult, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x8 pairs with the 0xa8 mask: the two selected states.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change arriving during this pass
        // sets fresh bits and causes another pass rather than being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The variables are read once into locals, so the whole pass works from one set even if a
        // setter runs meanwhile.
        OrderViewModel orderViewModel = mOrderViewModel;
        CartBottomSheet cartViewModel = mCartViewModel;
        CartViewModel cartItemViewModel = mCartItemViewModel;
        // The locals default to null, 0 or false; a null view model or field leaves them at these
        // defaults, and those defaults are what reach the views.
        java.lang.String cartViewModelCartResultCartSizeBuilder = null;
        java.util.ArrayList<Cart> cartViewModelCartResultCart = null;
        java.lang.String cartViewModelCartResultTotalBuilder = null;
        int cartViewModelCartResultTotal = 0;
        boolean cartViewModelCartResultCartSizeI = false;
        ObservableField<CartResult> cartViewModelCartResult = null;
        OrderLocation cartViewModelOrderStateGetCartViewModelOrderState = null;
        CartResult cartViewModelCartResultGet = null;
        Store orderViewModelSelectedStoreGet = null;
        int cartViewModelCartResultCartSize = 0;
        ObservableField<java.lang.String> orderViewModelMessageText = null;
        java.lang.String orderViewModelMessageTextGet = null;
        ObservableField<Store> orderViewModelSelectedStore = null;
        java.lang.String orderViewModelSelectedStoreGetName = null;
        java.lang.String viewModelMessageTextJavaLangObjectNullResourcesGetStringRViewModelMessageText = null;
        ObservableField<OrderLocation> cartViewModelOrderState = null;
        boolean cartViewModelOrderStateCartViewModelOrderStateIN_SHOP = false;
        boolean cartViewModelOrderStateCartViewModelOrderStateBRING_OUT = false;
        boolean viewModelMessageTextJavaLangObjectNull = false;

        // 0x93 groups the store and message work; both depend on the order view model (0x10) or a
        // full rebind.
        if ((dirtyFlags & 0x93L) != 0) {

            // Example: a store change alone sets 0x1; 0x1 & 0x93 enters the outer block and 0x1 &
            // 0x91 enters here, but 0x1 & 0x92 is 0, so the message is neither re-read nor
            // re-registered.
            if ((dirtyFlags & 0x91L) != 0) {

                    if (orderViewModel != null) {
                        // read orderViewModel.selectedStore
                        orderViewModelSelectedStore = orderViewModel.getSelectedStore();
                    }
                    // Slot 0 follows the view model's current store field and drops the previous
                    // one.
                    updateRegistration(0, orderViewModelSelectedStore);

                    if (orderViewModelSelectedStore != null) {
                        // read orderViewModel.selectedStore.get()
                        orderViewModelSelectedStoreGet = orderViewModelSelectedStore.get();
                    }

                    if (orderViewModelSelectedStoreGet != null) {
                        // read orderViewModel.selectedStore.get().name
                        orderViewModelSelectedStoreGetName = orderViewModelSelectedStoreGet.getName();
                    }
            }
            if ((dirtyFlags & 0x92L) != 0) {

                    if (orderViewModel != null) {
                        // read orderViewModel.messageText
                        orderViewModelMessageText = orderViewModel.getMessageText();
                    }
                    // Slot 1 likewise follows the current message field; passing null unregisters
                    // the slot.
                    updateRegistration(1, orderViewModelMessageText);

                    if (orderViewModelMessageText != null) {
                        // read orderViewModel.messageText.get()
                        orderViewModelMessageTextGet = orderViewModelMessageText.get();
                    }

                    // read (orderViewModel.messageText.get()) == (null)
                    viewModelMessageTextJavaLangObjectNull = (orderViewModelMessageTextGet) == (null);
                if((dirtyFlags & 0x92L) != 0) {
                    if (viewModelMessageTextJavaLangObjectNull) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }

                    // read (orderViewModel.messageText.get()) == (null) ? @string/select : orderViewModel.messageText.get()
                    viewModelMessageTextJavaLangObjectNullResourcesGetStringRViewModelMessageText = viewModelMessageTextJavaLangObjectNull ? textAction.getResources().getString(R.string.select) : orderViewModelMessageTextGet;
            }
        }
        // 0xa8 covers the order state field, the cart sheet variable and a full rebind.
        if ((dirtyFlags & 0xa8L) != 0) {

                // With no sheet the order state stays null, so both comparisons below come out
                // false and neither option is selected.
                if (cartViewModel != null) {
                    // read cartViewModel.orderState
                    cartViewModelOrderState = cartViewModel.getOrderState();
                }
                updateRegistration(3, cartViewModelOrderState);

                if (cartViewModelOrderState != null) {
                    // read cartViewModel.orderState.get()
                    cartViewModelOrderStateGetCartViewModelOrderState = cartViewModelOrderState.get();
                }

                // read (cartViewModel.orderState.get()) == (OrderLocation.IN_SHOP)
                cartViewModelOrderStateCartViewModelOrderStateIN_SHOP = (cartViewModelOrderStateGetCartViewModelOrderState) == (OrderLocation.IN_SHOP);

                // read (cartViewModel.orderState.get()) == (OrderLocation.BRING_OUT)
                cartViewModelOrderStateCartViewModelOrderStateBRING_OUT = (cartViewModelOrderStateGetCartViewModelOrderState) == (OrderLocation.BRING_OUT);
        }
        // 0xc4 covers the cart result, the cart item variable and a full rebind.
        if ((dirtyFlags & 0xc4L) != 0) {

                // Example: with no cart view model or no loaded result, total and size stay 0, so
                // both texts read "0" and the pay button is disabled.
                if (cartItemViewModel != null) {
                    // read cartItemViewModel.cartResult
                    cartViewModelCartResult = cartItemViewModel.getCartResult();
                }
                updateRegistration(2, cartViewModelCartResult);

                if (cartViewModelCartResult != null) {
                    // read cartItemViewModel.cartResult.get()
                    cartViewModelCartResultGet = cartViewModelCartResult.get();
                }

                // Total and cart list are taken from the same result object read above.
                if (cartViewModelCartResultGet != null) {
                    // read cartItemViewModel.cartResult.get().total
                    cartViewModelCartResultTotal = cartViewModelCartResultGet.getTotal();
                    // read cartItemViewModel.cartResult.get().cart
                    cartViewModelCartResultCart = cartViewModelCartResultGet.getCart();
                }

                // read (``) + (cartItemViewModel.cartResult.get().total)
                cartViewModelCartResultTotalBuilder = ("") + (cartViewModelCartResultTotal);

                // A result whose cart list is null counts as size 0.
                if (cartViewModelCartResultCart != null) {
                    // read cartItemViewModel.cartResult.get().cart.size()
                    cartViewModelCartResultCartSize = cartViewModelCartResultCart.size();
                }

                // read (``) + (cartItemViewModel.cartResult.get().cart.size())
                cartViewModelCartResultCartSizeBuilder = ("") + (cartViewModelCartResultCartSize);

                // read (cartItemViewModel.cartResult.get().cart.size()) != (0)
                cartViewModelCartResultCartSizeI = (cartViewModelCartResultCartSize) != (0);
        }
        if ((dirtyFlags & 0x80L) != 0) {

            // Listeners are set only on a full rebind because the callbacks are final fields.
            this.textCount.setOnClickListener(mCallback1);
            this.buttonPay.setOnClickListener(mCallback3);
            this.layoutShop.setOnClickListener(mCallback4);
            this.textAction.setOnClickListener(mCallback2);
        }
        // Both views take their selected state from the same order state value; IN_SHOP and
        // BRING_OUT are distinct, so at most one of them is selected.
        if ((dirtyFlags & 0xa8L) != 0) {

            this.textCount.setSelected(cartViewModelOrderStateCartViewModelOrderStateIN_SHOP);
            this.layoutShop.setSelected(cartViewModelOrderStateCartViewModelOrderStateBRING_OUT);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            // Pay stays disabled while the cart is empty or not loaded yet, because size is 0
            // then.
            this.buttonPay.setEnabled(cartViewModelCartResultCartSizeI);
            // textPrice receives the item count string built from the cart size.
            TextViewBindingAdapter.setText(this.textPrice, cartViewModelCartResultCartSizeBuilder);
            // textShopName shows the total and textNote shows the store name; the views are used
            // as the bindings array gave them.
            TextViewBindingAdapter.setText(this.textShopName, cartViewModelCartResultTotalBuilder);
        }
        // Runs on 0x80, 0x10 or 0x1; a null store or view model leaves the name null, which clears
        // the text.
        if ((dirtyFlags & 0x91L) != 0) {

            TextViewBindingAdapter.setText(this.textNote, orderViewModelSelectedStoreGetName);
        }
        // When the message is null the text falls back to the select string, read through
        // textAction's resources.
        if ((dirtyFlags & 0x92L) != 0) {

            TextViewBindingAdapter.setText(this.textAction, viewModelMessageTextJavaLangObjectNullResourcesGetStringRViewModelMessageText);
        }
    }

    /**
     * Each ClickCallback calls this with its fixed id; the target variable is read at click time,
     * so a view model set after binding still receives the tap.
     */
    @Override
    public final void onClick(int sourceId, View callbackArg) {
        // The cases match the ClickCallback ids: 3 is textCount, 4 is textAction, 1 is buttonPay,
        // 2 is layoutShop. A null target makes the click do nothing.
        switch (sourceId) {
            case 3: {
                // cartViewModel
                CartBottomSheet cartViewModel = mCartViewModel;
                if (cartViewModel != null) {
                    // Any change the sheet makes to its orderState field comes back to this
                    // binding through slot 3 and the 0x8 bit.
                    cartViewModel.selectInShop();
                }
                return;
            }
            case 4: {
                // cartItemViewModel
                CartViewModel cartItemViewModel = mCartItemViewModel;
                if (cartItemViewModel != null) {
                    // The time text asks the cart view model for the store's times; the sheet
                    // opens the time spinner once they arrive.
                    cartItemViewModel.fetchStoreTimes();
                }
                return;
            }
            case 1: {
                // cartViewModel
                CartBottomSheet cartViewModel = mCartViewModel;
                // cartViewModel != null
                boolean cartViewModelJavaLangObjectNull = false;

                cartViewModelJavaLangObjectNull = (cartViewModel) != (null);
                if (cartViewModelJavaLangObjectNull) {

                        // The pay button's tap ends here in requestRefresh on the sheet; what
                        // follows is decided by CartBottomSheet.
                        cartViewModel.requestRefresh();
                }
                return;
            }
            case 2: {
                // cartViewModel
                CartBottomSheet cartViewModel = mCartViewModel;
                if (cartViewModel != null) {
                    // Same pattern as the in-shop case, with layoutShop's selected state driven by
                    // BRING_OUT.
                    cartViewModel.bringOut();
                }
                return;
            }
        }
    }

}
