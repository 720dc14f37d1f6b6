/*
 * Maps the error dialog layout into five slots. It passes four id-mapped views and the root layout
 * to the base class, and keeps a dirty flag that only tracks the first pass. executeBindings reads
 * and clears the flags without touching any view, so hasPendingBindings turns false after that
 * pass. setItem stores the fragment without scheduling anything.
 */
package jp.co.sydato.crm.adk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.sydato.crm.adk.ui.rakuten.ErrorDialogFragment;
import jp.co.tullys.app.R;

public class  RakutenErrorDialogBindingImpl extends RakutenErrorDialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Ids fill slots 1 to 4 and slot 0 is the dialog root, giving the count of 5 passed to
        // mapBindings.
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.content, 2);
        sViewsWithIds.put(R.id.btn_ok, 3);
        sViewsWithIds.put(R.id.btn_cancel, 4);
    }

    /**
     * Bit 2 marks the initial pass; no other bit is ever set.
     */
    private long mDirtyFlags = -1L;

    public RakutenErrorDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5,
                sIncludes, sViewsWithIds));
    }

    private RakutenErrorDialogBindingImpl(DataBindingComponent bindingComponent, View root,
                                 Object[] bindings) {
        // Slot 0 is the dialog layout, slots 1 to 4 the views mapped in the static block.
        super(bindingComponent, root, 0,
                (TextView) bindings[4],
                (Button) bindings[3],
                (ConstraintLayout) bindings[0],
                (TextView) bindings[2],
                (TextView) bindings[1]);
        // The root's tag is cleared once mapBindings has read it.
        this.layoutDialog.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is an assignment, not an OR, so earlier bits are dropped. 2 is the only nonzero
            // value any later path writes.
            mDirtyFlags = 2;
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
        // The base was given zero local fields, so no registration ever calls this, and every call
        // returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // This binding uses variable id 11, unlike the others shown, which use 10.
        if (11 == variableId) {
            setItem((ErrorDialogFragment) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(ErrorDialogFragment Item) {
        // Only the field is stored: no dirty bit or rebind follows, and executeBindings binds
        // nothing from the item.
        this.mItem = Item;
    }

    @Override
    protected void executeBindings() {
        // Flags are only cleared here; no view is updated.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
