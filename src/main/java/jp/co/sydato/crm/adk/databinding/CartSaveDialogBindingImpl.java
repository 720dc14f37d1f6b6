/*
 * Attaches three click listeners to a four-view layout and forwards each click to a
 * CartSaveDialog. The constructor maps the views, creates one ClickCallback per clickable view and
 * calls invalidateAll, whose 0x2 bit makes the next executeBindings attach the listeners.
 * setCartItem only stores the dialog and sets bit 0x1. onClick switches on the callback id and
 * reads the stored dialog at click time, so the dialog can be set before or after the first
 * binding pass. mDirtyFlags is read and written only inside synchronized(this).
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.cart.CartSaveDialog;

/**
 * Binds the cart item layout. It has no bound data, only three clicks: the image dismisses the
 * sheet, the title dismisses and notifies, and the subtitle saves and dismisses.
 */
public class CartSaveDialogBindingImpl extends CartSaveDialogBinding implements ClickCallback.ClickCallbackListener {

    /**
     * Both lookups are null because the layout has no included layouts and no id-only views, so
     * mapBindings fills only the four tagged views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    // views
    @NonNull
    private final ConstraintLayout mRootLayout;
    @NonNull
    private final ImageView mImageView;
    @NonNull
    private final TextView mTitleText;
    @NonNull
    private final TextView mSubtitleText;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;
    /**
     * Starts at -1, with every bit set, so hasPendingBindings is true from the moment the field
     * exists until the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;

    public CartSaveDialogBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Requests 4 slots: index 0 is the root layout and 1 to 3 are the image, title and
        // subtitle, matching the casts in the private constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private CartSaveDialogBindingImpl(DataBindingComponent _bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing here is observed, which is why onFieldChange always
        // returns false.
        super(_bindingComponent, root, 0);
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mImageView = (android.widget.ImageView) bindings[1];
        this.mImageView.setTag(null);
        this.mTitleText = (android.widget.TextView) bindings[2];
        this.mTitleText.setTag(null);
        this.mSubtitleText = (android.widget.TextView) bindings[3];
        this.mSubtitleText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new ClickCallback(this, 3);
        // Each callback passes its id to onClick as sourceId; executeBindings gives id 1 to the
        // image, 2 to the title and 3 to the subtitle.
        mCallback1 = new ClickCallback(this, 1);
        mCallback2 = new ClickCallback(this, 2);
        // Runs after the three callbacks are assigned, so the pass it requests attaches real
        // listeners rather than null ones.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the listener flag is set. Setting the cart item later (0x1) never reattaches
            // listeners, because they read mCartItem at click time.
            mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 11 must match the BR id for cartItem. Any other id returns false.
        if (11 == variableId) {
            setCartItem((CartSaveDialog) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void setCartItem(@Nullable CartSaveDialog cartItem) {

        // The field is written outside the lock. Since onClick reads it on every click, a new
        // dialog takes effect on the next click without any view update.
        mCartItem = cartItem;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Example: a tap on the title fires mCallback2, so sourceId is 2 and dismissAndNotify
        // runs. An id other than 1, 2 or 3 does nothing.
        switch (sourceId) {
            case 3: {
                // A null cart item makes every click a no-op. This avoids an exception when a
                // click arrives before setCartItem.
                CartSaveDialog cartItem = mCartItem;


                if (cartItem != null) {
                    cartItem.saveAndDismiss();
                }
                break;
            }
            case 1: {
                CartSaveDialog cartItem = mCartItem;


                if (cartItem != null) {
                    cartItem.dismissSheet();
                }
                break;
            }
            case 2: {
                CartSaveDialog cartItem = mCartItem;


                if (cartItem != null) {
                    cartItem.dismissAndNotify();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and zeroing under one lock means a setter that runs during this pass sets
            // bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only the 0x2 bit attaches listeners. Flags of 0x1 from setCartItem alone give 0x1 & 0x2
        // = 0, so that pass changes no view.
        if ((dirtyFlags & 0x2L) != 0) {
            this.mImageView.setOnClickListener(mCallback1);
            this.mTitleText.setOnClickListener(mCallback2);
            this.mSubtitleText.setOnClickListener(mCallback3);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): cartItem
        flag 1 (0x2L): null
    flag mapping end*/
}
