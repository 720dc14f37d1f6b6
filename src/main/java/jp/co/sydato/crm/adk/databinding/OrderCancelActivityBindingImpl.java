/*
 * Concrete binding for the order cancel layout. The constructor resolves six view slots through
 * mapBindings, clears their tags, creates one ClickCallback and calls invalidateAll. invalidateAll
 * and setActivity set dirty bits and request a rebind. executeBindings then snapshots and clears
 * those bits and, on a full invalidation, attaches the callback to the submit button. A click
 * arrives at onClick, which reads the current activity and calls returnToMain on it.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.generated.callback.ClickCallback;
import jp.co.sydato.crm.adk.ui.order.OrderCancelActivity;
import jp.co.tullys.app.R;

/**
 * Order-cancel screen binding. Its only dynamic work is attaching the submit button's click
 * handler, once.
 */
public class OrderCancelActivityBindingImpl extends OrderCancelActivityBinding implements ClickCallback.ClickCallbackListener {

    /**
     * There are no included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 2 to 5 are ID'd views. Slot 1, the submit button, is found by its tag.
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.iv_back, 3);
        sViewsWithIds.put(R.id.tv_title, 4);
        sViewsWithIds.put(R.id.tv_succeeded, 5);
    }

    /**
     * Created once in the constructor and attached to submitButton only when executeBindings sees
     * bit 2.
     */
    private final View.OnClickListener mBackClickListener;
    /**
     * Slot 0 is the root view, which the parent constructor does not take, so it is kept in this
     * field.
     */
    @NonNull
    private final ConstraintLayout mRootLayout;
    /**
     * Read and written only inside synchronized(this) blocks. A nonzero value means a rebind is
     * pending, which is what hasPendingBindings reports.
     */
    private long mDirtyFlags;

    public OrderCancelActivityBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the slot count, indices 0 to 5, and covers the highest index in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private OrderCancelActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from field order: slot 3 goes to iconView, slot 2 to rootLayout, slot
        // 5 to messageView and slot 4 to reasonView, so these indices and the sViewsWithIds table
        // must change together.
        super(bindingComponent, root, 0,
                (Button) bindings[1],
                (ImageView) bindings[3],
                (ConstraintLayout) bindings[2],
                (TextView) bindings[5],
                (TextView) bindings[4]);
        // -1 marks every bit dirty until invalidateAll below overwrites it with 2.
        this.mDirtyFlags = -1L;
        // Slot 1 and the root were located by their layout tags, and those tags are cleared once
        // the views are resolved.
        this.submitButton.setTag(null);
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Callback ID 1. onClick ignores the ID because this is the only callback here.
        this.mBackClickListener = new ClickCallback(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Same lock that setActivity, executeBindings and hasPendingBindings take.
        synchronized (this) {
            // Bit 2 means full invalidation. Bit 1, from setActivity, is never tested in
            // executeBindings.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, since the constructor passes 0 local fields to super, so
        // no change is ever handled.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch (variableId) {
            default:
                return false;
            // Variable id 1 is the activity; every other id returns false.
            case 1:
                setActivity((OrderCancelActivity) variable);
                return true;
        }
    }

    @Override
    public void setActivity(@Nullable OrderCancelActivity Activity) {
        this.activity = Activity;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Uses property id 1, the same id setVariable maps to the activity.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final void onClick(int callbackId, View callbackArg_0) {
        // The activity is read when the click happens, not when the listener is attached. A null
        // activity makes the click do nothing, and an activity set later still receives clicks.
        OrderCancelActivity Activity = this.activity;
        if (Activity != null) {
            Activity.returnToMain();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // The listener is attached only on full invalidation, because it does not depend on the
        // activity's value.
        if ((dirtyFlags & 2L) != 0) {

            this.submitButton.setOnClickListener(this.mBackClickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // A pass has not yet run while any bit remains, such as right after construction or after
        // setActivity.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
