/*
 * Concrete binding for a three-view layout. The constructor maps the root and two text views,
 * clears their tags, creates callbacks with ids 1 and 2 and calls invalidateAll. The first
 * executeBindings pass sees bit 2 and attaches both callbacks. Later setViewModel calls only set
 * bit 1 and request a rebind, which attaches nothing. Clicks reach onClick, which calls
 * refreshViewModel for id 1 or dismissDialog for id 2 on whatever dialog is held at that moment.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.order.OrderCancelDialog;

/**
 * Binds the order action layout, whose two text views forward clicks to the dialog held in
 * mViewModel; callback 1 refreshes it, callback 2 dismisses it.
 */
public class OrderCancelDialogBindingImpl extends OrderCancelDialogBinding implements ClickCallback.ClickCallbackListener {

    /**
     * Both tables are null because the layout has no includes and no views found only by id.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * The base class declares no view fields, so the root and both text views are held here.
     */
    private final ConstraintLayout mboundView0;
    private final TextView mboundView1;
    private final TextView mboundView2;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    /**
     * Touched only inside synchronized(this) blocks. Bit 2 is full invalidation and bit 1 is a
     * view model change.
     */
    private long mDirtyFlags;

    public OrderCancelDialogBindingImpl(DataBindingComponent bindingComponent, View view) {
        // Three slots: index 0 is the root layout and 1 and 2 are the clickable text views; no
        // includes and no id-only views are mapped.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    private OrderCancelDialogBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Passes 0 local fields, which is why onFieldChange never sees a change.
        super(bindingComponent, view, 0);
        // Starts fully dirty; invalidateAll below narrows this to bit 2 before the first rebind.
        this.mDirtyFlags = -1L;
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.mboundView0 = constraintLayout;
        constraintLayout.setTag(null);
        TextView textView = (TextView) bindings[1];
        this.mboundView1 = textView;
        textView.setTag(null);
        TextView textView2 = (TextView) bindings[2];
        this.mboundView2 = textView2;
        textView2.setTag(null);
        // Associates this binding with the root view.
        setRootTag(view);
        // The ids 1 and 2 passed here are what onClick switches on, so they must
        // stay in step with it.
        this.mCallback1 = new ClickCallback(this, 1);
        this.mCallback2 = new ClickCallback(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // bit 2 requests the one-time binding of the click listeners
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object obj) {
        // Only variable id 11 is accepted; any other id returns false so the caller can report an
        // unknown variable.
        if (11 != variableId) {
            return false;
        }
        // The cast throws ClassCastException for a value that is not an OrderCancelDialog.
        setViewModel((OrderCancelDialog) obj);
        return true;
    }

    @Override
    public void setViewModel(OrderCancelDialog orderCancelDialog) {
        this.mViewModel = orderCancelDialog;
        synchronized (this) {
            // Bit 1 marks the dialog as changed, but executeBindings reads no value from it,
            // because the click handlers look up mViewModel at click time.
            this.mDirtyFlags |= 1;
        }
        // Property id 11 matches the only id setVariable accepts.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public final void onClick(int callbackId, View view) {
        // A null dialog makes either click a no-op, so clicks before setViewModel are ignored.
        if (callbackId != 1) {
            if (callbackId == 2) {
                OrderCancelDialog orderCancelDialog = this.mViewModel;
                if (orderCancelDialog != null) {
                    orderCancelDialog.dismissDialog();
                }
            }
        } else {
            OrderCancelDialog orderCancelDialog2 = this.mViewModel;
            if (orderCancelDialog2 != null) {
                orderCancelDialog2.refreshViewModel();
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Flags are copied and cleared under the lock so a change that lands during binding
            // sets fresh bits for the next pass.
            this.mDirtyFlags = 0;
        }
        if ((dirtyFlags & 2) != 0) {
            // Both listeners are attached in the first pass after construction and again after any
            // later invalidateAll.
            this.mboundView1.setOnClickListener(this.mCallback1);
            this.mboundView2.setOnClickListener(this.mCallback2);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first executeBindings, and again after each
        // setViewModel until the next pass clears the flags.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }
}
