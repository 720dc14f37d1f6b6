/*
 * Finds the root and six views of a dialog layout by id and hands them to
 * DialogAvailableStoreBinding, which exposes them as fields. The constructor sets every dirty bit,
 * then invalidateAll narrows them to one and schedules a pass. That pass only clears the bits,
 * after which hasPendingBindings reports false.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.tullys.app.R;

/**
 * Binding for a layout with no bound variables. The six ID'd views are only looked up and handed
 * to the superclass, so nothing is ever written to them here.
 */
public class DialogAvailableStoreBindingImpl extends DialogAvailableStoreBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * This is slot 0, kept only so its tag can be cleared. The superclass's rootLayout is the
     * content view in slot 1, not this one.
     */
    @NonNull
    private final ConstraintLayout mRootLayout;
    private long mDirtyFlags;

    static {
        sIncludes = null;

        // Maps each view ID to its slot in the bindings array. Slot 0 is the root and is filled
        // without an ID.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content, 1);
        sViewsWithIds.put(R.id.tv_msg, 2);
        sViewsWithIds.put(R.id.tv_link, 3);
        sViewsWithIds.put(R.id.tv_blank, 4);
        sViewsWithIds.put(R.id.line, 5);
        sViewsWithIds.put(R.id.tv_close, 6);
    }

    public DialogAvailableStoreBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root plus the six ID'd views listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private DialogAvailableStoreBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots map to fields through the id table: content (1) to rootLayout, line (5) to
        // divider, tv_blank (4) to titleView, tv_close (6) to tvClose, tv_link (3) to tvLink and
        // tv_msg (2) to methodView. Any change to the table must keep these casts in step.
        super(bindingComponent, root, 0,
                (ConstraintLayout) bindings[1],
                (View) bindings[5],
                (TextView) bindings[4],
                (TextView) bindings[6],
                (TextView) bindings[3],
                (TextView) bindings[2]);
        // All bits start set so the first pass counts as pending. invalidateAll below then
        // replaces them with the single "everything" bit.
        this.mDirtyFlags = -1L;
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag this binding uses. No variable or observable field ever sets
            // another bit.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is ever registered, so no change report can start a pass.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every variable id as used, without storing anything.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {

            // Clearing the flags is the entire binding pass, because no expression in this layout
            // reads a variable.
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
