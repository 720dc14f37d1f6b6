/*
 * Keeps a cart footer row in step with a CartViewModel and a Boolean enabled flag. Setters and
 * observable callbacks only OR bits into mDirtyFlags and request a rebind. executeBindings later
 * swaps the flags out under the lock and recomputes only the values whose masks are hit. Reading
 * the cup count and current store through updateRegistration subscribes to those observables, so
 * their later changes come back through onFieldChange as bits 0x1 and 0x2. Views are found once by
 * mapBindings and placed by slot number in the private constructor.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.card.MaterialCardView;

import jp.co.sydato.crm.adk.data.service.OrderType;
import jp.co.sydato.crm.adk.data.service.Store;
import jp.co.sydato.crm.adk.ui.cart.CartViewModel;
import jp.co.sydato.crm.adk.ui.databinding.BindingAdaptersKt;
import jp.co.tullys.app.R;

/**
 * Binds a cart row to a Boolean enabled and a CartViewModel item; cart count and store are
 * observed fields on dirty bits 0 and 1, enabled and cartViewModel use bits 2 and 3, bit 4 is
 * rebind-all.
 */
public class LayoutOrderFooterCartBindingImpl extends LayoutOrderFooterCartBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        // mapBindings puts each view whose id is listed here into the paired slot of its result
        // array. The constructor then casts slots 7, 8 and 9 to the card, the base arrow image and
        // the cart button.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_store, 7);
        sViewsWithIds.put(R.id.ic_arrow, 8);
        sViewsWithIds.put(R.id.btn_cart, 9);
    }

    /**
     * Slot 0, the layout root. It is kept only so its tag can be cleared.
     */
    private final ConstraintLayout rootLayout;

    public LayoutOrderFooterCartBindingImpl(DataBindingComponent component, View view) {
        // Ten slots: 0 root, 1 to 6 views with expressions, 7 to 9 the id-only views.
        this(component, view, ViewDataBinding.mapBindings(component, view, 10, sIncludes, sViewsWithIds));
    }

    /**
     * The local field count of 2 matches the two observable slots, 0 and 1, that executeBindings
     * passes to updateRegistration. Tags on the bound views are cleared after mapping.
     * invalidateAll at the end schedules the first full bind.
     */
    private LayoutOrderFooterCartBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
                , (ImageView) bindings[4]
                , (Button) bindings[6]
                , (ConstraintLayout) bindings[9]
                , (MaterialCardView) bindings[7]
                , (ImageView) bindings[8]
                , (TextView) bindings[1]
                , (TextView) bindings[2]
        );
        this.storeImage.setTag(null);
        this.btnAddCart.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Slots 3 and 5 are held in this class because the base declares no field for them.
        this.arrowImage2 = (ImageView) bindings[3];
        this.arrowImage2.setTag(null);
        this.cartCountText = (TextView) bindings[5];
        this.cartCountText.setTag(null);
        this.storeNameText.setTag(null);
        this.orderTypeText.setTag(null);
        // Links this binding to the root view so the binding can be looked up from that view
        // later.
        setRootTag(root);
        invalidateAll();
    }

    private final TextView cartCountText;
    /**
     * Slot 3, distinct from the base arrowImage in slot 8. This is the view whose tint follows the
     * cart count.
     */
    private final ImageView arrowImage2;

    @Override
    public void invalidateAll() {
        synchronized((Object) this) {
            // Bit 4 is in every mask used in executeBindings, so this one bit refreshes the whole
            // row.
            this.mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * True from any setter, observable change or invalidateAll until executeBindings clears the
     * flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized ((Object) this) {
            if ((this.mDirtyFlags != 0L)) {
                return true;
            }
        }
        return false;
    }

    /**
     * localFieldId is the slot given to updateRegistration: 0 for the cup count and 1 for the
     * store. Returning true tells ViewDataBinding the change matters and a rebind is requested.
     * Any other id returns false.
     */
    @Override
    protected boolean onFieldChange(
            int localFieldId,
            Object component,
            int bindingComponentFieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeCartCount((ObservableInt) component, bindingComponentFieldId);
            case 1:
                return onChangeStore((ObservableField<Store>) component, bindingComponentFieldId);
        }
        return false;
    }

    /**
     * Only fieldId 0 is handled. It sets bit 0x1 so the count-dependent views are rebuilt; any
     * other id returns false and changes nothing.
     */
    private boolean onChangeCartCount(ObservableInt viewModelCartCount, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    this.mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Only fieldId 0 is handled. It sets bit 0x2, which reaches only the store-name read and
     * write.
     */
    private boolean onChangeStore(ObservableField<Store> viewModelStore, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    this.mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }

        return false;
    }

    /**
     * An unknown id returns false and leaves both variables untouched. A value of the wrong type
     * fails its cast.
     */
    @Override
    public boolean setVariable(int variableId, Object viewModel) {
        boolean variableSet = true;
        // 4 and 37 are the generated ids for enabled and cartViewModel; 37 is the same id the other
        // binding uses for viewModel.
        if (4 == variableId) {
            setEnabled((Boolean) viewModel);
        }
        else if (37 == variableId) {
            setCartViewModel((CartViewModel) viewModel);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the value even if it is unchanged. The bit is set under the same lock executeBindings
     * uses to take and clear the flags, so a concurrent pass cannot drop it.
     */
    @Override
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
        synchronized (this) {
            this.mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Bit 0x8 is in every view-model mask (0x1b, 0x18, 0x19, 0x1a) but not in 0x14, so changing
     * the view model refreshes the count, store and order type but not the button. The observers
     * on the old view model's fields are replaced by updateRegistration during that pass.
     */
    @Override
    public void setCartViewModel(CartViewModel cartViewModel) {
        this.cartViewModel = cartViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    /**
     * Takes a snapshot of the flags and clears them, so a change that arrives during the pass
     * schedules another one. Values are computed first and views written second, each step guarded
     * by the mask of bits it depends on. Example: a cup count change sets 0x1, which hits 0x1b and
     * 0x19 but not 0x18, 0x1a or 0x14, so only the store image visibility, count text and arrow
     * tint are updated.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Both variables are read once into locals, so the whole pass works from one consistent
        // pair even if a setter runs meanwhile.
        final Boolean enabled = this.enabled;
        final CartViewModel cartViewModel = this.cartViewModel;

        ObservableInt viewModelCartCount = null;
        OrderType cartItemCurrentOrderType = null;
        int cartItemCurrentOrderTypeTextRes = 0;
        Store viewModelStoreField = null;
        ObservableField<Store> viewModelStore = null;
        String viewModelStoreFieldName = null;
        boolean enabledValue = false;
        int cartCountValue = 0;
        boolean cartCountNotZero = false;
        boolean cartCountPositive = false;
        String cartCountString = null;
        int arrowTintColor = 0;

        // 0x14 is enabled plus rebind-all; a null enabled unboxes to false, disabling the button.
        if ((dirtyFlags & 0x14L) != 0) {
            // read safeUnbox(enabled)
            enabledValue = ViewDataBinding.safeUnbox(enabled);
        }
        // 0x1b is the union of the three view-model masks below. Bit 0x4 is left out because the
        // enabled flag needs no view-model reads.
        if ((dirtyFlags & 0x1bL) != 0) {
            // 0x18 fires only when cartViewModel changes or on a full rebind, since the order type is a
            // plain property and is not observed.
            if ((dirtyFlags & 0x18L) != 0) {
                // read cartViewModel.currentOrderType
                if (cartViewModel != null) {
                    cartItemCurrentOrderType = cartViewModel.getOrderTypeOrDefault();
                }


                // Without an order type the resource id stays 0, which is what setText receives.
                if (cartItemCurrentOrderType != null) {
                    // read cartViewModel.currentOrderType.textRes
                    cartItemCurrentOrderTypeTextRes = cartItemCurrentOrderType.getTextRes();
                }
            }
            // Entered on a count change, a view-model change or a full rebind.
            if ((dirtyFlags & 0x19L) != 0) {
                // read cartViewModel.cartCount
                if (cartViewModel != null) {
                    viewModelCartCount = cartViewModel.getCupCount();
                }
                // Moves the slot 0 listener to the current ObservableInt, or drops it when the
                // count is null. This way later changes come from whichever view model is bound
                // now.
                updateRegistration(0, viewModelCartCount);


                // read cartViewModel.cartCount.get()
                if (viewModelCartCount != null) {
                    // A null view model or count leaves cartCountValue at 0. The image and count
                    // text are then hidden, the text is set to "0", and the arrow gets the faded
                    // tint.
                    cartCountValue = viewModelCartCount.get();
                }
                // A zero count hides the store image and count text; a negative count still shows
                // them but uses the faded arrow colour below.
                cartCountNotZero = (cartCountValue) != 0;


                // read cartViewModel.cartCount.get() > 0
                cartCountPositive = (cartCountValue > 0);
                // read String.valueOf(cartViewModel.cartCount.get())
                cartCountString = String.valueOf(cartCountValue);
                // Bits 0x40 and 0x20 record which branch of the colour choice was taken; no later
                // mask tests them.
                if((dirtyFlags & 0x19L) != 0) {
                    // For example, a count of 3 gives the text "3" and the coffee tint, while a
                    // count of 0 or -1 picks coffee_alpha_40 for the arrow.
                    if(cartCountPositive) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                // read cartViewModel.cartCount.get() > 0 ? R.color.coffee : R.color.coffee_alpha_40
                arrowTintColor = ViewDataBinding.getColorFromResource(this.arrowImage2, cartCountPositive ? R.color.coffee : R.color.coffee_alpha_40);
            }
            // Entered on a store change, a view-model change or a full rebind.
            if ((dirtyFlags & 0x1aL) != 0) {
                // read cartViewModel.store
                if (cartViewModel != null) {
                    viewModelStore = cartViewModel.getCurrentStore();
                }
                // Registers slot 1 on the store observable, so replacing the Store held inside it
                // reaches onChangeStore.
                updateRegistration(1, viewModelStore);


                if (viewModelStore != null) {
                    // read cartViewModel.store.get()
                    viewModelStoreField = viewModelStore.get();
                }


                // A missing view model, observable or Store leaves the name null, which clears
                // storeNameText when it is written below.
                if (viewModelStoreField != null) {
                    // read cartViewModel.store.get().name
                    viewModelStoreFieldName = viewModelStoreField.getName();
                }
            }
        }
        // Uses the same 0x19 mask as the reads above, so the visibility, text and tint written
        // here are always the values just computed.
        if ((dirtyFlags & 0x19L) != 0) {
            BindingAdaptersKt.setVisibleOrGone(this.storeImage, cartCountNotZero);
            TextViewBindingAdapter.setText(this.cartCountText, cartCountString);
            BindingAdaptersKt.setVisibleOrGone(this.cartCountText, cartCountNotZero);
            // Image tint lists are only set on API 21 and up, so older devices keep the default
            // arrow colour.
            if (ViewDataBinding.getBuildSdkInt() >= 21) {

                this.arrowImage2.setImageTintList(Converters.convertColorToColorStateList(arrowTintColor));
            }
        }
        // Only bit 0x4 or a full rebind touches the button, so view-model changes never reset its
        // enabled state.
        if ((dirtyFlags & 0x14L) != 0) {
            this.btnAddCart.setEnabled(enabledValue);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            TextViewBindingAdapter.setText(this.storeNameText, viewModelStoreFieldName);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // Uses the resource overload of setText, so the id must be a valid string resource.
            if (cartItemCurrentOrderTypeTextRes != 0) {
                this.orderTypeText.setText(cartItemCurrentOrderTypeTextRes);
            } else {
                // A zero id takes this branch and clears the text with the CharSequence overload
                // instead of looking up a resource.
                this.orderTypeText.setText(null);
            }
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): cartViewModel.cartCount
        flag 1 (0x2L): cartViewModel.store
        flag 2 (0x4L): enabled
        flag 3 (0x8L): cartViewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
