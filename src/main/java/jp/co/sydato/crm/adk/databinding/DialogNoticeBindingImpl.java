/*
 * Wraps a layout that is a single FrameLayout: the constructor finds it as slot 0, clears its tag
 * and schedules a pass. Passes do no view work. The dirty flag goes from -1 to 1 in the
 * constructor and to 0 after the first pass.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for a layout with one FrameLayout and no variables or observed fields.
 */
public class DialogNoticeBindingImpl extends DialogNoticeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * The root is held only so its tag can be cleared, and nothing else reads it.
     */
    @NonNull
    private final FrameLayout root;
    private long mDirtyFlags;

    static {
        sIncludes = null;
        // No ids are mapped, so mapBindings fills only the root slot.
        sViewsWithIds = null;
    }

    public DialogNoticeBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View rootView) {
        // One view slot: the root frame layout.
        this(bindingComponent, rootView, ViewDataBinding.mapBindings(bindingComponent, rootView, 1, sIncludes, sViewsWithIds));
    }

    private DialogNoticeBindingImpl(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        // Zero observed local fields, which is why onFieldChange always returns false.
        super(bindingComponent, rootView, 0);
        this.mDirtyFlags = -1;
        this.root = (FrameLayout)bindings[0];
        this.root.setTag(null);
        this.setRootTag(rootView);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object object) {
        // Accepts every variable id without storing it, so no variable set on this binding has any
        // effect.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing to bind; clearing the flags only stops hasPendingBindings from reporting
            // work.
            this.mDirtyFlags = 0;
            return;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True only between invalidateAll and the next executeBindings.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
