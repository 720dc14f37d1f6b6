/*
 * Links a CartViewModel's observable pickup type to the selected state of two option views, and
 * routes three clicks to an OrderActivity. The cart's field is registered as local field 0, so a
 * change to it comes back through onFieldChange, which sets bit 0x1 and schedules a pass. Setting
 * the cart or the activity sets that variable's own bit. executeBindings recomputes both selection
 * flags when the pickup type, cart or full-rebind bit is set, and attaches the click listeners
 * only on a full rebind.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.cart.CartViewModel;
import jp.co.sydato.crm.adk.ui.order.OrderActivity;
import jp.co.sydato.crm.adk.ui.order.OrderLocation;
import jp.co.tullys.app.R;

/**
 * Pickup-type screen. Dirty bits: 0x1 pickup type field, 0x2 activity, 0x4 cart, 0x8 full rebind.
 * Click callbacks are routed through onClick by id.
 */
public class OrderActivityBindingImpl extends OrderActivityBinding implements ClickCallback.ClickCallbackListener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * mapBindings uses this table to place views into slots 4 to 14, and the private constructor
     * must read those same indexes.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * All ones until the constructor's invalidateAll narrows it to 0x8.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout mboundView0;
    /**
     * Each listener is a ClickCallback carrying the id that onClick switches on; the field number
     * is not that id (mCallback7 carries 2, mCallback8 carries 1, mCallback9 carries 3).
     */
    private final View.OnClickListener mCallback7;
    private final View.OnClickListener mCallback9;
    private final View.OnClickListener mCallback8;

    static {
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.tvTitle, 5);
        sViewsWithIds.put(R.id.tv_question, 6);
        sViewsWithIds.put(R.id.border_pay_method, 7);
        sViewsWithIds.put(R.id.pay_method, 8);
        sViewsWithIds.put(R.id.mobile_pay, 9);
        sViewsWithIds.put(R.id.shop_pay, 10);
        sViewsWithIds.put(R.id.border_use_method, 11);
        sViewsWithIds.put(R.id.use_method, 12);
        sViewsWithIds.put(R.id.shop_spinner, 13);
        sViewsWithIds.put(R.id.orderBtn, 14);
    }

    public OrderActivityBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 bound views: indices 1 to 3 carry clicks or selection, and the rest are id-only views
        // listed in the table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private OrderActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 1, the single observable slot used for the cart's pickup type.
        super(bindingComponent, root, 1
                , (ImageView) bindings[1]
                , (View) bindings[7]
                , (View) bindings[11]
                , (TextView) bindings[3]
                , (TextView) bindings[9]
                , (Button) bindings[14]
                , (TextView) bindings[2]
                , (TextView) bindings[8]
                , (TextView) bindings[10]
                , (Spinner) bindings[13]
                , (ConstraintLayout) bindings[4]
                , (TextView) bindings[6]
                , (TextView) bindings[5]
                , (TextView) bindings[12]
        );
        // Tags are cleared only on the root and the three views this binding writes to.
        this.orderImage.setTag(null);
        this.labelText.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.subtotalText.setTag(null);
        setRootTag(root);
        // The ids passed here must match the cases in onClick: 1 goes back, 2 chooses bring-out and
        // 3 chooses in-shop.
        mCallback7 = new ClickCallback(this, 2);
        mCallback9 = new ClickCallback(this, 3);
        mCallback8 = new ClickCallback(this, 1);
        // The callbacks already exist when invalidateAll schedules the first pass that attaches
        // them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x8 alone passes both the 0xd and the 0x8 tests, so the first pass sets the
            // selection and attaches the listeners.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the cart's pickup type field registered in executeBindings.
                return onPayMethodChanged((ObservableField<OrderLocation>) object, fieldId);
        }
        return false;
    }
    private boolean onPayMethodChanged(ObservableField<OrderLocation> PayMethod, int fieldId) {
        // Field id 0 is the data binding id for "all properties", which the field reports when its
        // value changes; other ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true tells the framework this binding is dirty, so it schedules a pass.
            return true;
        }
        return false;
    }


    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 1 and 37 match the notifyPropertyChanged calls in setActivity and setCart.
        if (1 == variableId) {
            setActivity((OrderActivity) variable);
        }
        else if (37 == variableId) {
            setCart((CartViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable OrderActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            // Bit 0x2 is in neither mask that executeBindings tests, so a new activity changes no
            // view; the click handlers read it later.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setCart(@Nullable CartViewModel Cart) {
        this.mCart = Cart;
        synchronized(this) {
            // Bit 0x4 falls inside the 0xd mask, so a new cart rereads the pickup type and moves
            // the observable registration.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under one lock means a change during the pass marks a new pass
            // instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CartViewModel cart = mCart;
        OrderLocation payMethodGet = null;
        boolean cartPayMethodGetBRING_OUT = false;
        boolean cartPayMethodGetIN_SHOP = false;
        ObservableField<OrderLocation> cartPayMethod = null;

        // 0xd is pickup type, cart or full rebind. A null cart or a null value leaves both options
        // unselected.
        if ((dirtyFlags & 0xdL) != 0) {
                if (cart != null) {
                    cartPayMethod = cart.getPickupType();
                }
                // Runs even with null, so local field 0 follows the current cart's field or is
                // released, and a replaced cart's field no longer triggers rebinds.
                updateRegistration(0, cartPayMethod);

                if (cartPayMethod != null) {
                    // Example: if the field holds IN_SHOP, the IN_SHOP flag is true and BRING_OUT
                    // is false, so labelText becomes selected and subtotalText does not.
                    payMethodGet = cartPayMethod.get();
                }

                // The options are compared by reference against the enum constants, so at most one
                // of the two can be selected.
                cartPayMethodGetIN_SHOP = (payMethodGet) == (OrderLocation.IN_SHOP);
                cartPayMethodGetBRING_OUT = (payMethodGet) == (OrderLocation.BRING_OUT);
        }
        // Listeners are attached only on a full rebind. They read mActivity at click time, so
        // changing the activity does not require attaching them again.
        if ((dirtyFlags & 0x8L) != 0) {
            this.labelText.setOnClickListener(mCallback9);
            this.orderImage.setOnClickListener(mCallback8);
            this.subtotalText.setOnClickListener(mCallback7);
        }
        // The selection is written on every 0xd pass, so the option that no longer matches is
        // always cleared.
        if ((dirtyFlags & 0xdL) != 0) {
            this.labelText.setSelected(cartPayMethodGetIN_SHOP);
            this.subtotalText.setSelected(cartPayMethodGetBRING_OUT);
        }
    }

    @Override
    public final void onClick(int _internalCallbackId, View view) {
        // Ids outside 1 to 3 are ignored.
        switch(_internalCallbackId) {
            case 1: {
                // The activity is read when the click happens. With no activity set, the click
                // does nothing.
                OrderActivity activity = mActivity;
                if (activity != null) {
                    activity.goBack();
                }
                break;
            }
            case 2: {
                // Id 2 is the subtotalText listener; it has the same null check as case 1.
                OrderActivity activity = mActivity;
                if (activity != null) {
                    activity.chooseBringOut();
                }
                break;
            }
            case 3: {
                // Id 3 is the labelText listener.
                OrderActivity activity = mActivity;
                if (activity != null) {
                    activity.chooseInShop();
                }
                break;
            }
        }
    }
}
