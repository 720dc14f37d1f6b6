/*
 * Binds the cart screen. The view model's observable cart result drives the list items, the count
 * text and whether the checkout button is enabled, and the activity supplies the item binder and
 * the targets of two clicks. Dirty bits are 0x1 cart result, 0x2 activity, 0x4 view model and 0x8
 * full bind. Setters and the field callback OR a bit under the lock, and the setters then request
 * a rebind. executeBindings copies and clears the mask, then recomputes and writes only the groups
 * whose bits are set, while clicks reach onClick, which reads the activity at that moment.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jp.co.sydato.crm.adk.data.service.Cart;
import jp.co.sydato.crm.adk.data.service.CartResult;
import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.cart.CartActivity;
import jp.co.sydato.crm.adk.ui.cart.CartViewModel;
import jp.co.sydato.crm.adk.ui.databinding.DataBindingHandler;
import jp.co.sydato.crm.adk.ui.databinding.RecyclerBindingAdapters;
import jp.co.tullys.app.R;

/**
 * Binding for the cart screen: list, item count, checkout button enabled state and two click
 * listeners.
 */
@SuppressWarnings("unchecked")
public class CartActivityBindingImpl extends CartActivityBinding implements ClickCallback.ClickCallbackListener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.tvTitle, 6);
        sViewsWithIds.put(R.id.footer, 7);
        sViewsWithIds.put(R.id.expandBtn, 8);
    }

    // views
    private final ConstraintLayout mRoot;
    /**
     * Both its items and its item layout are set through RecyclerBindingAdapters in
     * executeBindings.
     */
    private final RecyclerView mCartList;
    private final Button mCheckoutButton;
    /**
     * Created on the first bind with a non-null activity and reused after that. withActivity
     * repoints it at the current activity.
     */
    private CartItemBinder mCartBinder;
    // listeners
    private final View.OnClickListener mFirstClickListener;
    private final View.OnClickListener mSecondClickListener;

    /**
     * Starts with all bits set. The constructor's invalidateAll replaces this with 0x8 before the
     * first bind.
     */
    private long mDirtyFlags = -1L;

    public CartActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Nine slots, 0 to 8; slots 1 to 4 are tagged views, 5 to 8 come from the id map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    /**
     * Slot types must match the layout. A mismatch throws ClassCastException here.
     */
    private CartActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: slot 0 observes the view model's cart result.
        super(bindingComponent, root, 1
                , (ImageView) bindings[1], (ImageView) bindings[8], (ConstraintLayout) bindings[7]
                , (TextView) bindings[3], (ConstraintLayout) bindings[5], (TextView) bindings[6]);
        this.backImage.setTag(null);
        this.mRoot = (ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        this.mCartList = (RecyclerView) bindings[2];
        this.mCartList.setTag(null);
        this.mCheckoutButton = (Button) bindings[4];
        this.mCheckoutButton.setTag(null);
        this.cartCountText.setTag(null);
        setRootTag(root);
        // listeners
        mFirstClickListener = new ClickCallback(this, 1);
        mSecondClickListener = new ClickCallback(this, 2);
        // invalidate all to ensure the first update
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is invalidate-all; it is in every mask below, so the first pass runs all
            // sections.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The cast is unchecked. Slot 0 only ever holds viewModel.getCartResult().
                return onChangeCartResult((androidx.databinding.ObservableField<CartResult>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCartResult(androidx.databinding.ObservableField<CartResult> CartResult, int fieldId) {
        // Field id 0 is a change of the held value; it marks the cart result flag 0x1.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets the variable.
     *
     * @param variableId variable id
     * @param variable   variable value
     * @return {@code true} if the variable is set, {@code false} otherwise.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 1 and 37 must match the layout variables; other ids return false.
        if (1 == variableId) {
            // The cast happens here, so a wrong type throws ClassCastException instead of
            // returning false.
            setActivity((CartActivity) variable);
        } else if (37 == variableId) {
            setViewModel((CartViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setActivity(CartActivity Activity) {
        // Bit 0x2 reaches only the 0xa groups. A new activity rebuilds the item binder and item
        // layout without reloading the list.
        this.mActivity = Activity;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(CartViewModel ViewModel) {
        // Bit 0x4 is in 0xd, so the cart result is re-read and re-registered. The item layout is
        // left alone.
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Source ids match those given to the ClickCallbacks: 1 is back, 2 is checkout.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                CartActivity activityJavaLangObjectNull = mActivity;
                if (activityJavaLangObjectNull != null) {
                    activityJavaLangObjectNull.onBackClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                CartActivity activityJavaLangObjectNull = mActivity;
                if (activityJavaLangObjectNull != null) {
                    activityJavaLangObjectNull.onCheckoutClick();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CartActivity activity = mActivity;
        int cartResultCartSize = 0;
        CartViewModel viewModel = mViewModel;
        java.lang.String cartResultCartSizeText = null;
        ArrayList<Cart> cartResultCart = null;
        boolean cartResultCartSizeZero = false;
        boolean cartResultCartSizeZeroFalseTrue = false;
        androidx.databinding.ObservableField<CartResult> viewModelCartResult = null;
        CartResult viewModelCartResultValue = null;
        CartItemBinder activityBinder = null;

        // 0xa is activity or invalidate-all; only these affect the item binder.
        if ((dirtyFlags & 0xaL) != 0) {
            if (activity != null) {
                // The binder is created once and reused; a null activity leaves the handler null.
                if (mCartBinder == null) {
                    mCartBinder = new CartItemBinder();
                }
                activityBinder = mCartBinder.withActivity(activity);
            }
        }
        // 0xd is cart result, view model or invalidate-all, everything the list, count and button
        // depend on.
        if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // read viewModel.getCartResult()
                    viewModelCartResult = viewModel.getCartResult();
                }
                // Registers the cart result in observable slot 0 so later value changes trigger a
                // rebind.
                updateRegistration(0, viewModelCartResult);


                if (viewModelCartResult != null) {
                    viewModelCartResultValue = viewModelCartResult.get();
                }


                if (viewModelCartResultValue != null) {
                    cartResultCart = viewModelCartResultValue.getCart();
                }


                // A missing result or cart counts as size 0, so the button is disabled and the
                // count reads "0"; e.g. 3 items give "3" and enabled.
                if (cartResultCart != null) {
                    cartResultCartSize = cartResultCart.size();
                }


                cartResultCartSizeZero = (cartResultCartSize) == (0);
                // the checkout button is enabled only while the cart has items
                cartResultCartSizeZeroFalseTrue = ((cartResultCartSizeZero) ? (false) : (true));
                cartResultCartSizeText = "" + cartResultCartSize;
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Listeners are attached once; they read the activity at click time, so no rebind is
            // needed when it changes.
            this.backImage.setOnClickListener(mFirstClickListener);
            this.mCheckoutButton.setOnClickListener(mSecondClickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // The list, button state and count are set in one pass from the same size value.
            RecyclerBindingAdapters.setItems(this.mCartList, cartResultCart);
            this.mCheckoutButton.setEnabled(cartResultCartSizeZeroFalseTrue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cartCountText, cartResultCartSizeText);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // When the activity is null, activityBinder stays null and that null is passed, even
            // if mCartBinder remains from an earlier bind.
            RecyclerBindingAdapters.setItemLayout(this.mCartList, R.layout.cart_item, activityBinder);
        }
    }
    // Listener Stub Implementations
    public static class CartItemBinder implements DataBindingHandler {
        /**
         * The activity last given to withActivity. bind forwards every item to it.
         */
        private CartActivity mActivity;

        /**
         * Returns null for a null activity so the adapter gets no handler.
         */
        public CartItemBinder withActivity(CartActivity activity) {
            this.mActivity = activity;
            if (activity == null) {
                return null;
            }
            return this;
        }
        @Override
        public void bind(ViewDataBinding binding, Object item, int position) {
            mActivity.onBindCartItem(binding, item, position);
        }

    }
}
